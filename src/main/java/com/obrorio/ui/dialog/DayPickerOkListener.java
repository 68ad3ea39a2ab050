/*
 * Positive button listener for the day picker: dismisses it, then hands the adapter's current
 * selected list to the callback when show was given one.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

/**
 * 星期选择框确定按钮事件监听器
 *
 */
final class DayPickerOkListener implements DialogInterface.OnClickListener {

	/** 需要操作的对象 */
	private DayPickerDialog owner;

	/**
	 * 初始化所有者对象
	 *
	 * @param owner 需要操作的对象
	 */
	DayPickerOkListener(DayPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (owner.callback != null) {
			owner.callback.onDaysSelected(owner.adapter.getSelectedDays());
		}
	}

}
