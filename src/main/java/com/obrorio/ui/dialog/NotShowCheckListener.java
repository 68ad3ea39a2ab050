/*
 * Check change handler that sets the codename flag to the opposite of the box state on every
 * change; the owner argument is ignored.
 */
package com.obrorio.ui.dialog;

import android.widget.CompoundButton;

import com.obrorio.util.AppHelper;

/**
 * 下次不再提醒选项改变监听器
 */
final class NotShowCheckListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * 初始化选项对象
	 */
	NotShowCheckListener(UpdateDialog owner) {}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppHelper.setCodenameFlag(!isChecked);
	}

}
