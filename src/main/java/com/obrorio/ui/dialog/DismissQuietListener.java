/*
 * Click listener whose only action is dismissing the dialog that received the click.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

/**
 * 静默消除对话框
 */
final class DismissQuietListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
