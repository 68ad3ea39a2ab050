/*
 * A button listener that dismisses the dialog it belongs to and then opens the call-forward
 * screen, using the context given at construction.
 */
package com.obrorio.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.obrorio.ui.CallForwardActivity;

/**
 * 对话框呼叫转移按钮事件监听器
 */
final class CallForwardClickListener implements DialogInterface.OnClickListener {

	/** 运行环境 */
	private Context context;

	/**
	 * 初始化环境对象
	 *
	 * @param context 运行环境
	 */
	CallForwardClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CallForwardActivity.start(context);
	}

}
