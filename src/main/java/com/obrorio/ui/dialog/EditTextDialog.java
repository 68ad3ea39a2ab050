package com.obrorio.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrorio.R;

/**
 * 编辑对话框
 */
public class EditTextDialog {

	/** 编辑对话框 */
	CustomDialog dialog;

	/** 对话框创建管理器 */
	CustomDialog.Builder builder;

	/** 标题 */
	TextView titleView;

	/** 内容 */
	protected EditText contentView;

	/** 对话框回调接口 */
	EditDialogCallback callback;

	/** 标题 */
	private int titleRes;

	/** 按钮标题 */
	private int buttonRes;

	/**
	 * 初始化对话框控件
	 *
	 * @param context
	 */
	public EditTextDialog(Context context) {
		// The custom view holds the title and content fields. The CustomDialog itself is only
		// built in show.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
		builder = new CustomDialog.Builder(view.getContext())
				.setTitleRes(R.string.title_dialog_prompt)
				.setCustomView(view)
				.setPositiveButton(R.string.dialog_positive, new EditOkListener(this))
				.setNegativeButton(R.string.dialog_negative, new EditCancelListener(this));

		titleView = (TextView) view.findViewById(R.id.tvTitle);
		contentView = (EditText) view.findViewById(R.id.etContent);
	}

	/**
	 * 添加标题
	 *
	 * @param titleRes 标题的资源Id值
	 */
	public final void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}

	/**
	 * 添加标题
	 *
	 * @param title 标题字符串
	 */
	public final void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 设置默认的内容
	 *
	 * @param contentRes 默认内容资源Id值
	 */
	public final void setDefaultContent(int contentRes) {
		contentView.setText(contentRes);
		// Places the caret at the end of the text.
		contentView.setSelection(contentView.getText().toString().length());
	}

	/**
	 * 设置按钮资源值
	 *
	 * @param buttonRes 按钮资源Id值
	 */
	public final void setButtonRes(int buttonRes) {
		this.buttonRes = buttonRes;
	}

	/**
	 * 获取内容
	 *
	 * @return 返回输入的内容
	 */
	public final String getContent() {
		return contentView.getText().toString();
	}

	/**
	 * 展示对话框
	 *
	 * @param callback 对话框确认，取消按钮响应回调接口
	 */
	public final void show(EditDialogCallback callback) {
		// Settings must be made before this call. Dismissal clears this object's references, so
		// show, getContent and dismiss must not be called afterwards.
		this.callback = callback;

		// Zero means unset, since 0 is never a valid resource id.
		if (titleRes > 0) {
			builder.setTitleRes(titleRes);
		}

		if (buttonRes > 0) {
			// Replaces the default positive button and its listener with one bound to the callback
			// passed here.
			builder.setPositiveButton(buttonRes, new EditConfirmListener(this, callback));
		}

		dialog = builder.create();
		dialog.setOnDismissListener(new EditDismissListener(this));

		dialog.show();
	}

	/**
	 * 关闭对话框
	 */
	protected final void dismiss() { dialog.dismiss(); }

	/**
	 * 对话框确定图标和取消图标的点击事件监听
	 *
	 */
	public interface EditDialogCallback {

		/**
		 * 确认按钮点击回调
		 */
		void onConfirm();

		/**
		 * 取消按钮点击回调
		 */
		void onCancel();

	}

}
