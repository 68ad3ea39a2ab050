/*
 * A Dialog subclass that turns off cancelling on outside touch in its two-argument constructor. On
 * every show it sets the window to content height and to the shorter screen side as its width.
 */
package com.obrorio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.obrorio.R;
import com.obrorio.util.AppUtils;

/**
 * 对话框基类
 */
@Deprecated
public class BaseDialog extends Dialog {

	/**
	 * 初始化对话框
	 *
	 * @param context 运行环境
	 */
	public BaseDialog(Context context) {
		super(context, R.style.BaseTheme_Dialog);
	}

	/**
	 * 初始化对话框
	 *
	 * @param context 运行环境
	 * @param theme 窗体样式
	 */
	public BaseDialog(Context context, int theme) {
		super(context, theme);

		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		super.show();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		float width = AppUtils.getScreenWidth(getContext());
		float height = AppUtils.getScreenHeight(getContext());
		// Width is the smaller of the two screen sides, so a 1080 by 1920 screen gives 1080 in
		// either orientation.
		params.width = (int) (width > height ? height : width);
		getWindow().setAttributes(params);
	}

}
