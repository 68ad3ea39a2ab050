/*
 * Later button handler for optional updates: closes the dialog and logs the box state. When the
 * box is ticked, it also stores false under not_show_download_dialog.
 */
package com.obrorio.ui.dialog;

import android.view.View;
import android.widget.CheckBox;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AppHelper;

/**
 * 版本升级暂时不升级按钮监听器
 */
final class UpdateLaterListener implements View.OnClickListener {

	/** 需要监听的升级对话框 */
	private UpdateDialog dialog;

	/** 下次不再提醒复选框 */
	private CheckBox checkBox;

	/**
	 * 初始化延迟更新按钮监听器
	 *
	 * @param dialog 需要监听的升级对话框
	 * @param checkBox 下次不再提醒复选框
	 */
	UpdateLaterListener(UpdateDialog dialog, CheckBox checkBox) {
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();

		AppLogger.debug("cbNotShow.isChecked() " + checkBox.isChecked());
		// Nothing is written when the box is unticked, so any earlier stored value stays.
		if(checkBox.isChecked()) AppHelper.putBoolean("not_show_download_dialog", false);
	}

}
