/*
 * Dismisses the dialog on any button click and does nothing else.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

/**
 * 对话框消除事件监听器
 */
final class DismissOnlyListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
