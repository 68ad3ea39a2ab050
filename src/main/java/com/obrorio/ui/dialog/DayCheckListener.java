/*
 * Click handler for a whole day row: toggles the row's check box and keeps the adapter's selected
 * list in step, adding the index once when checked and removing it when unchecked.
 */
package com.obrorio.ui.dialog;

import android.view.View;
import android.widget.CheckBox;

/**
 * 星期选项改变监听器
 *
 */
final class DayCheckListener implements View.OnClickListener {

	/** 需要处理的复选框 */
	private CheckBox checkBox;

	/** 当前处理对象的索引 */
	private int position;

	/** 需要操作的对象 */
	private DayPickerDialog.DayAdapter adapter;

	/**
	 * 初始化待处理复选框和索引信息
	 *
	 * @param checkBox 需要处理的复选框
	 * @param position 当前处理对象的索引
	 */
	DayCheckListener(DayPickerDialog.DayAdapter adapter, CheckBox checkBox, int position) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
		if (checkBox.isChecked()) {
			if (!adapter.selectedDays.contains(position)) {
				adapter.selectedDays.add(position);
			}
		} else {
			// Boxing makes remove(Object) delete the value: with [5, 2] and position 2 it removes
			// 2 instead of indexing past the end.
			adapter.selectedDays.remove(new Integer(position));
		}
	}

}
