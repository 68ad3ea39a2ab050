/*
 * On dismissal, clears each reference EditTextDialog holds (title, content field, callback,
 * builder and dialog), so that object cannot be shown or read again.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;

/**
 * 编辑对话框关闭时对引用资源进行回收处理
 */
final class EditDismissListener implements DialogInterface.OnDismissListener {

	/** 需要操作的数据对象 */
	private EditTextDialog owner;

	/**
	 * 初始化操作对象
	 *
	 * @param owner 需要操作的对象
	 */
	EditDismissListener(EditTextDialog owner) { this.owner = owner; }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		owner.titleView = null;
		owner.contentView = null;
		owner.callback = null;
		owner.builder = null;
		owner.dialog = null;
	}

}
