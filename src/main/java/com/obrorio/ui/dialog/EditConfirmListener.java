/*
 * Positive button listener that calls onConfirm on the callback captured at construction, not the
 * owner's current one; the owner argument is not kept, and the dialog stays open.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

/**
 * 编辑框自定义确认按钮点击监听
 */
final class EditConfirmListener implements DialogInterface.OnClickListener {

	/** 确认按钮回调接口 */
	private EditTextDialog.EditDialogCallback callback;

	/**
	 * 初始化操作对象
	 *
	 * @param owner 需要操作的数据对象
	 * @param callback 回调接口
	 */
	EditConfirmListener(EditTextDialog owner, EditTextDialog.EditDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (callback != null) {
			callback.onConfirm();
		}
	}

}
