/*
 * Cancel handler for forced updates: closes the dialog, stops UpdateService, then finishes all
 * activities through BaseActionBarActivity.
 */
package com.obrorio.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.obrorio.service.UpdateService;
import com.obrorio.ui.BaseActionBarActivity;

/**
 * 版本升级退出按钮监听器
 */
final class UpdateExitListener implements View.OnClickListener {

	/** 需要监听的升级对话框 */
	private UpdateDialog dialog;

	/**
	 * 初始化退出按钮监听器
	 *
	 * @param dialog 需要监听的升级对话框
	 */
	UpdateExitListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		dialog.context.stopService(new Intent(dialog.context, UpdateService.class));

		BaseActionBarActivity.finishAllActivities();
	}

}
