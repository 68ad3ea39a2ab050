/*
 * View click handler behind the dialog's negative button. It looks up the builder's
 * negativeListener at click time and calls it with the dialog and BUTTON_NEGATIVE, doing nothing
 * when that listener is null.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框取消按钮事件监听
 */
final class NegativeClickListener implements View.OnClickListener {

	/** 需要监听其事件的对话框 */
	private CustomDialog dialog;

	/** 事件监听器配置 */
	private CustomDialog.Builder builder;

	/**
	 * 初始化点击事件监听器
	 *
	 * @param dialog 需要传递给监听器的对话框
	 * @param builder 配置构造函数
	 */
	NegativeClickListener(CustomDialog dialog, CustomDialog.Builder builder) {
		this.dialog = dialog;
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}

}
