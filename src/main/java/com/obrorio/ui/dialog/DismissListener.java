/*
 * Button listener that only dismisses its dialog, whichever button was pressed.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

/**
 * 通用对话框消除监听器
 */
final class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
