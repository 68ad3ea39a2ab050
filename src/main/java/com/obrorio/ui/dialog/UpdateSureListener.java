/*
 * Download button handler: starts UpdateVersionService with the URL, version and forced flag from
 * the dialog, then closes the dialog. It stores false under not_show_download_dialog when the box
 * is ticked. For a forced update it also stops UpdateService and finishes all activities, as the
 * exit button does.
 */
package com.obrorio.ui.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.jaldedor.log.AppLogger;
import com.obrorio.service.UpdateService;
import com.obrorio.service.UpdateVersionService;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.util.AppHelper;

/**
 * 版本升级按钮监听器
 */
final class UpdateSureListener implements View.OnClickListener {

	/** 需要监听的升级对话框 */
	private UpdateDialog dialog;

	/** 下次不再提醒复选框 */
	private CheckBox checkBox;

	/**
	 * 初始化确认按钮监听器
	 *
	 * @param dialog 需要监听的升级对话框
	 * @param checkBox 下次不再提醒复选框
	 */
	UpdateSureListener(UpdateDialog dialog, CheckBox checkBox) {
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View v) {
		// Extras use the keys apk_url, apk_version and apk_must_update; a missing map entry is
		// passed on as a null string extra.
		Intent intent = new Intent(dialog.context, UpdateVersionService.class);
		intent.putExtra("apk_url", dialog.versionInfo.get("Url"));
		intent.putExtra("apk_version", dialog.versionInfo.get("SoftVer"));
		intent.putExtra("apk_must_update", dialog.mustUpdate);
		dialog.context.startService(intent);
		dialog.dismiss();

		AppLogger.debug("cbNotShow.isChecked() " + checkBox.isChecked() );
		if(checkBox.isChecked()) AppHelper.putBoolean("not_show_download_dialog", false);

		// Stopping UpdateService here does not touch UpdateVersionService, which was started
		// above.
		if(dialog.mustUpdate) {
			dialog.context.stopService(new Intent(dialog.context, UpdateService.class));
			BaseActionBarActivity.finishAllActivities();
		}

		AppLogger.info("onClick3");
	}

}
