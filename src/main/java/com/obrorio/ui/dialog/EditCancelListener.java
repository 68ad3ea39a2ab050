/*
 * Negative button listener for EditTextDialog: calls the owner's onCancel when a callback is set
 * and does not dismiss the dialog itself.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

/**
 * 编辑框取消按钮点击监听
 */
final class EditCancelListener implements DialogInterface.OnClickListener {

	/** 需要操作的数据对象 */
	private EditTextDialog owner;

	/**
	 * 初始化操作对象
	 *
	 * @param owner 需要操作的对象
	 */
	EditCancelListener(EditTextDialog owner) { this.owner = owner; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.callback != null) {
			owner.callback.onCancel();
		}
	}

}
