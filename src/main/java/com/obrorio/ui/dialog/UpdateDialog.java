/*
 * Shows a version prompt built from a map read through the keys SoftVer and UpdateList here and
 * Url in UpdateSureListener. The download button goes to UpdateSureListener. The other button
 * exits the app when mustUpdate is set and otherwise closes through UpdateLaterListener. Back and
 * outside touches cannot cancel the dialog, so one of the two buttons must close it.
 */
package com.obrorio.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.util.AppUtils;

import java.util.Map;

/**
 * 升级对话框封装对象
 */
public final class UpdateDialog extends BaseDialog {

	/** APK升级数据对象 */
	Map<String, String> versionInfo;

	/** 是否强制升级 */
	boolean mustUpdate;

	/** 运行环境 */
	Context context;

	/**
	 * 初始化升级对象
	 *
	 * @param mustUpdate 是否强制升级
	 * @param context 运行环境
	 * @param version 升级版本数据
	 */
	public UpdateDialog(boolean mustUpdate, Context context, Map<String, String> version) {
		super(context);

		this.context = context;
		this.versionInfo = version;
		this.mustUpdate = mustUpdate;

		setCancelable(false);
	}

	/**
	 * 显示升级对话框
	 *
	 * @param showDefer 非强制升级时是否显示"下次不再提醒"复选框
	 */
	public final void showUpdateDialog(boolean showDefer) {
		LayoutInflater inflater = getLayoutInflater();
		View root = inflater.inflate(R.layout.upload_layout, null);

		TextView title = (TextView) root.findViewById(R.id.upload_version);
		TextView nowVersion = (TextView) root.findViewById(R.id.now_version);
		TextView updateList = (TextView) root.findViewById(R.id.upload_uplist);
		TextView choice = (TextView) root.findViewById(R.id.upload_choice);

		CheckBox cbNotShow = (CheckBox) root.findViewById(R.id.cbNotShow);
		// Ticking the box updates the codename flag at once; both button listeners also read the
		// box when clicked.
		cbNotShow.setOnCheckedChangeListener(new NotShowCheckListener(this));

		nowVersion.setText(context.getString(R.string.content_dialog_current_version) + AppUtils.getVersionName(context));
		// A missing key makes get return null, which string concatenation shows as the text null.
		title.setText(context.getString(R.string.content_dialog_newest_version) + versionInfo.get("SoftVer"));

		updateList.setText(versionInfo.get("UpdateList"));

		Button btSure = (Button) root.findViewById(R.id.btn_sure);
		Button btCcel = (Button) root.findViewById(R.id.btn_cancel);

		btSure.setOnClickListener(new UpdateSureListener(this, cbNotShow));
		// In the forced case the prompt is fixed inline text and the check box is never made
		// visible by this code.
		if(mustUpdate) {
			choice.setText("\u662f\u5426\u4e0b\u8f7d\u6700\u65b0\u7248\u672c?\u4e0b\u8f7d\u8bf7\u5355\u51fb\u4e0b\u8f7d\u6309\u94ae\uff0c\u4e0d\u4e0b\u8f7d\u5c06\u9000\u51fa\u8f6f\u4ef6.");
			btCcel.setOnClickListener(new UpdateExitListener(this));
		} else {
			choice.setText(context.getString(R.string.content_dialog_if_download_newest_version));
			btCcel.setOnClickListener(new UpdateLaterListener(this, cbNotShow));
			// Otherwise the box is made visible only when showDefer is true; in other cases its
			// visibility is whatever the layout sets.
			if(showDefer) cbNotShow.setVisibility(View.VISIBLE);
		}

		setContentView(root);
		// show in BaseDialog sizes the window to the shorter screen side.
		show();
	}
}
