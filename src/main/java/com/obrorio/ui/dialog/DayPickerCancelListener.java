/*
 * Negative button listener for the day picker that only dismisses the dialog; no callback is
 * called.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

/**
 * 星期选择框取消按钮
 *
 */
final class DayPickerCancelListener implements DialogInterface.OnClickListener {

	/** 需要操作的对象 */
	private DayPickerDialog owner;

	/**
	 * 初始化所有者对象
	 *
	 * @param owner 需要操作的对象
	 */
	DayPickerCancelListener (DayPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
