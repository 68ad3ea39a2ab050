/*
 * Dismisses the clicked dialog, then starts the call-forward screen through
 * CallForwardActivity.start with the context held since construction; it behaves the same as
 * CallForwardClickListener.
 */
package com.obrorio.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.obrorio.ui.CallForwardActivity;

/**
 * 关闭对话框并打开呼叫转移界面的监听器
 */
final class CallForwardOnClickListener implements DialogInterface.OnClickListener {

	/** 运行环境 */
	private Context context;

	/**
	 * 初始化环境对象
	 *
	 * @param context 运行环境
	 */
	CallForwardOnClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		CallForwardActivity.start(context);
	}

}
