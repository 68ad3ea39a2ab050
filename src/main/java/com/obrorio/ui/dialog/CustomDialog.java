/*
 * Builds a themed dialog from a Builder. The constructor reads colours and writes them into the
 * builder, then stacks an optional message, custom view, check box and button panel into the
 * content layout in that order. Each button's click goes through PositiveClickListener or
 * NegativeClickListener. These hold the dialog and the builder and forward to the builder's
 * listener at click time, so the builder stays shared state for the dialog's whole life. Buttons
 * do not dismiss the dialog on their own; the forwarded listener must do that.
 */
package com.obrorio.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrorio.R;

/**
 * 通用自定义对话框窗口类
 *
 */
@SuppressLint("InflateParams")
@SuppressWarnings("ResultOfMethodCallIgnored")
public final class CustomDialog extends Dialog {

	/** 布局创建工具 */
	private LayoutInflater inflater;

	/**
	 * 初始化创建窗口
	 *
	 * @param context
	 * @param theme
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);

		inflater = LayoutInflater.from(context);
	}

	/**
	 * 根据窗口of样式配置初始化对象
	 *
	 * @param builder
	 */
	@SuppressWarnings({"deprecation", "ConstantConditions"})
	protected CustomDialog(Builder builder) {
		// Always uses the SDL_Dialog theme; the two-argument constructor also creates the inflater
		// that every add method below relies on.
		this(builder.context, R.style.SDL_Dialog);

		Resources res;
		// Contexts that are not activities get a phone-type system window, so the dialog does not
		// depend on an activity's window.
		if (!(builder.context instanceof Activity)) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		}

		getWindow().setBackgroundDrawableResource(R.drawable.dialog_full_holo_light);

		// Resource colours are read first and serve as fallbacks for the style attributes read
		// next.
		res = builder.context.getResources();
		int titleTextColor = res.getColor(R.color.sdl_title_text_dark);
		int titleSeparatorColor = res.getColor(R.color.sdl_title_separator_dark);
		int messageTextColor = res.getColor(R.color.sdl_message_text_dark);
		ColorStateList buttonTextColors = res.getColorStateList(R.color.sdl_button_text_dark);
		int buttonSeparatorColor = res.getColor(R.color.sdl_button_separator_light);
		int buttonNormalColor = res.getColor(R.color.sdl_button_normal_dark);
		int buttonPressedColor = res.getColor(R.color.sdl_button_pressed_dark);
		int buttonFocusedColor = res.getColor(R.color.sdl_button_focused_dark);
		// Indices 1 to 9 are positions in R.styleable.DialogStyle. Reordering that array changes which
		// colour each call reads.
		TypedArray ta = builder.context.getTheme().obtainStyledAttributes(null, R.styleable.DialogStyle, R.attr.sdlDialogStyle, 0);
		// A value from the style wins when present; otherwise the resource colour above is kept.
		// Message and button colours go into the builder, so each create call reads them again.
		titleTextColor = ta.getColor(1, titleTextColor);
		titleSeparatorColor = ta.getColor(2, titleSeparatorColor);
		builder.messageColor = ta.getColor(3, messageTextColor);
		// getColorStateList returns null when the attribute is absent, hence the explicit fallback
		// to the resource list.
		builder.buttonTextColors = ta.getColorStateList(4);
		if (builder.buttonTextColors == null) {
			builder.buttonTextColors = buttonTextColors;
		}
		builder.separatorColor = ta.getColor(5, buttonSeparatorColor);
		builder.normalColor = ta.getColor(6, buttonNormalColor);
		builder.pressedColor = ta.getColor(7, buttonPressedColor);
		builder.focusedColor = ta.getColor(8, buttonFocusedColor);
		// The disabled colour falls back to the normal button colour, not to a separate resource.
		builder.disabledColor = ta.getColor(9, buttonNormalColor);
		ta.recycle();
		// This layout supplies the title, divider and icon views and the content container that
		// every later part is appended to.
		setContentView(R.layout.dialog_part_title);
		TextView titleView = (TextView) findViewById(R.id.sdl__title);
		View titleSeparator = findViewById(R.id.sdl__titleDivider);
		View iconView = findViewById(R.id.sdl__ic);

		// Title row, divider and icon are always hidden, so only the content area shows.
		titleView.setVisibility(View.GONE);
		titleSeparator.setVisibility(View.GONE);
		iconView.setVisibility(View.GONE);

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.sdl__content);
		// A part is added only when it is set: a null message, custom view or check box text
		// leaves that part out. A dialog with none of these and no button texts has an empty
		// content area.
		if (builder.messageText != null) {
			View messagePart = inflater.inflate(R.layout.dialog_part_message, contentLayout, false);
			TextView messageView = (TextView) messagePart.findViewById(R.id.sdl__message);
			messageView.setText(builder.messageText);
			messageView.setTextColor(builder.messageColor);

			contentLayout.addView(messagePart);
		}

		if (builder.customView != null) {
			FrameLayout customLayout = (FrameLayout) inflater.inflate(R.layout.dialog_part_custom, contentLayout, false);
			FrameLayout container = (FrameLayout) customLayout
					.findViewById(R.id.sdl__custom);
			// The custom view fills the container.
			container.addView(builder.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			contentLayout.addView(customLayout);
		}

		if (builder.checkBoxText != null) {
			CheckBox checkBoxPart = (CheckBox) inflater.inflate(R.layout.dialog_part_checkbox, contentLayout, false);
			checkBoxPart.setText(builder.checkBoxText);
			checkBoxPart.setTextColor(builder.messageColor);
			checkBoxPart.setOnCheckedChangeListener(builder.checkBoxListener);
			// setChecked runs after the listener is attached, so the listener is notified if the
			// inflated box had started checked.
			checkBoxPart.setChecked(false);

			contentLayout.addView(checkBoxPart);
		}

		// Tracks whether any button, negative included, is already in the panel, so that the
		// second button gets a separator before it.
		boolean positiveAdded = false;
		// The panel exists only when at least one button text is set; with both texts null,
		// neither the panel nor any button is added.
		if ((builder.negativeText != null) || (builder.positiveText != null)) {
			View buttonPanel = inflater.inflate(R.layout.dialog_part_button_panel, contentLayout, false);
			LinearLayout buttonLayout = (LinearLayout) buttonPanel.findViewById(R.id.dialog_button_panel);
			buttonPanel.findViewById(R.id.dialog_horizontal_separator).setBackgroundDrawable(new ColorDrawable(builder.separatorColor));
			// Button order depends on the platform level: below 14 the positive button comes
			// first, and from 14 on the negative one does. With both set on level 21 the panel
			// holds negative, separator, positive; with only a positive text it holds just that
			// button.
			if (Build.VERSION.SDK_INT < 14) {
				positiveAdded = addPositiveButton(builder, buttonLayout, positiveAdded);
			} else {
				positiveAdded = addNegativeButton(builder, buttonLayout, positiveAdded);
			}
			if (Build.VERSION.SDK_INT < 14) {
				positiveAdded = addNegativeButton(builder, buttonLayout, positiveAdded);
			} else {
				positiveAdded = addPositiveButton(builder, buttonLayout, positiveAdded);
			}

			contentLayout.addView(buttonPanel);
		}

		// Touches outside the window do not cancel it; cancelling by the back key stays at the
		// Dialog default.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 增加取消按钮
	 *
	 * @param builder
	 * @param panel
	 * @param positiveAdded
	 * @return
	 */
	private boolean addNegativeButton(Builder builder, ViewGroup panel, boolean positiveAdded) {
		// Does nothing and returns the flag unchanged when no negative text is set.
		if (builder.negativeText != null) {
			if (positiveAdded) {
				addButtonSeparator(builder, panel);
			}
			Button button = (Button) inflater.inflate(R.layout.dialog_part_button, panel, false);
			button.setId(R.id.sdl__negative_button);
			button.setText(builder.negativeText);
			button.setTextColor(builder.buttonTextColors);

			// The negated attribute in the last set matches states where enabled is off.
			int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed};
			int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused};
			int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
			int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};

			ColorDrawable enabledDrawable = new ColorDrawable(builder.normalColor);
			ColorDrawable pressedDrawable = new ColorDrawable(builder.pressedColor);
			ColorDrawable focusedDrawable = new ColorDrawable(builder.focusedColor);
			ColorDrawable disabledDrawable = new ColorDrawable(builder.disabledColor);
			// StateListDrawable uses the first entry whose set matches. Pressed and focused must
			// therefore come before the plain enabled entry, which would otherwise match every
			// enabled button.
			StateListDrawable bgDrawable = new StateListDrawable();
			bgDrawable.addState(PRESSED_ENABLED_STATE_SET, pressedDrawable);
			bgDrawable.addState(FOCUSED_ENABLED_STATE_SET, focusedDrawable);
			bgDrawable.addState(ENABLED_STATE_SET, enabledDrawable);
			bgDrawable.addState(DISABLED_STATE_SET, disabledDrawable);

			button.setBackgroundDrawable(bgDrawable);

			// The listener keeps this dialog and the builder and looks up negativeListener only
			// when the button is clicked.
			button.setOnClickListener(new NegativeClickListener(this, builder));
			panel.addView(button);
			positiveAdded = true;
		}
		return positiveAdded;
	}

	/**
	 * 增加确定按钮
	 *
	 * @param builder
	 * @param panel
	 * @param positiveAdded
	 * @return
	 */
	private boolean addPositiveButton(Builder builder, ViewGroup panel, boolean positiveAdded) {
		// Same steps as addNegativeButton, using the positive id, text and listener.
		if (builder.positiveText != null) {
			if (positiveAdded) {
				addButtonSeparator(builder, panel);
			}
			Button button = (Button) inflater.inflate(R.layout.dialog_part_button, panel, false);
			// setPositiveEnabled finds the button by this id.
			button.setId(R.id.sdl__positive_button);
			button.setText(builder.positiveText);
			button.setTextColor(builder.buttonTextColors);
			int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed};
			int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused};
			int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
			int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
			ColorDrawable enabledDrawable = new ColorDrawable(builder.normalColor);
			ColorDrawable pressedDrawable = new ColorDrawable(builder.pressedColor);
			ColorDrawable focusedDrawable = new ColorDrawable(builder.focusedColor);
			ColorDrawable disabledDrawable = new ColorDrawable(builder.disabledColor);
			StateListDrawable bgDrawable = new StateListDrawable();
			bgDrawable.addState(PRESSED_ENABLED_STATE_SET, pressedDrawable);
			bgDrawable.addState(FOCUSED_ENABLED_STATE_SET, focusedDrawable);
			bgDrawable.addState(ENABLED_STATE_SET, enabledDrawable);
			bgDrawable.addState(DISABLED_STATE_SET, disabledDrawable);
			button.setBackgroundDrawable(bgDrawable);
			button.setOnClickListener(new PositiveClickListener(this, builder));
			panel.addView(button);
			positiveAdded = true;
		}

		return positiveAdded;
	}

	/**
	 * 增加按钮分隔线
	 *
	 * @param builder
	 * @param panel
	 */
	private void addButtonSeparator(Builder builder, ViewGroup panel) {
		// Inflates a divider coloured with the builder's separator colour and places it between
		// two buttons.
		View separator = inflater.inflate(R.layout.dialog_part_button_separator, panel, false);
		separator.findViewById(R.id.dialog_button_separator).setBackgroundDrawable(new ColorDrawable(builder.separatorColor));
		panel.addView(separator);
	}

	/**
	 * 设置确定按钮是否可用
	 *
	 * @param enabled true - 可用;
	 */
	public final void setPositiveEnabled(boolean enabled) {
		// Returns without effect when the dialog was built without positive text, since no view
		// has this id then.
		Button button = (Button) findViewById(R.id.sdl__positive_button);
		if(button != null) {
			// Replaces the builder's button text colour list with one fixed colour for each state,
			// so the themed text colours no longer apply to this button.
			button.setTextColor(getContext().getResources().getColor(enabled ? R.color.primary : R.color.unable_text));
			button.setEnabled(enabled);
		}
	}

	/**
	 * Collects texts, listeners and views for one dialog; the colour fields are filled by the
	 * CustomDialog constructor, not by setters. The listener fields are read by the click
	 * listeners at click time, so changing them after create still takes effect.
	 */
	public static final class Builder {
		/** 运行环境 */
		private final Context context;

		/** 确认按钮事件监听 */
		DialogInterface.OnClickListener positiveListener;

		/** 取消按钮事件监听 */
		DialogInterface.OnClickListener negativeListener;

		/** 消息内容 */
		private CharSequence messageText;

		/** 确认按钮标题 */
		private CharSequence positiveText;

		/** 取消按钮标题 */
		private CharSequence negativeText;

		/** 自定义内容视图 */
		private View customView;

		private boolean customViewFlag;

		private CharSequence checkBoxText;

		private CompoundButton.OnCheckedChangeListener checkBoxListener;

		/** 消息文字颜色 */
		private int messageColor;

		private ColorStateList buttonTextColors;

		private int separatorColor;

		private int normalColor;

		private int pressedColor;

		private int focusedColor;

		private int disabledColor;

		/**
		 * 初始化环境对象
		 *
		 * @param context
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置标题
		 *
		 * @param titleId
		 */
		public final Builder setTitleRes(int titleId) {
			// Resolves the text but stores nothing, so the created dialog shows no title from it.
			context.getText(titleId);
			return this;
		}

		/**
		 * 设置确定按钮（按钮标题进行解析）
		 *
		 * @param positiveTextId 按钮启动标题
		 * @param listener 关联监听器
		 */
		public final Builder setPositiveButton(int positiveTextId, DialogInterface.OnClickListener listener) {
			// A second call replaces both text and listener; a null listener leaves a button that
			// does nothing when clicked.
			positiveText = context.getText(positiveTextId);
			positiveListener = listener;
			return this;
		}

		/**
		 * 设置确定按钮
		 *
		 * @param positiveText 按钮启动标题
		 * @param listener 关联监听器
		 */
		public final Builder setPositiveButton(CharSequence positiveText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			positiveListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮（按钮标题进行解析）
		 *
		 * @param negativeTextId 按钮启动标题
		 * @param listener       关联监听器
		 */
		public final Builder setNegativeButton(int negativeTextId, DialogInterface.OnClickListener listener) {
			negativeText = context.getText(negativeTextId);
			negativeListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮
		 *
		 * @param negativeText 按钮启动标题
		 * @param listener 关联监听器
		 */
		public final Builder setNegativeButton(CharSequence negativeText, final DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			negativeListener = listener;
			return this;
		}

		/**
		 * 设置消息
		 *
		 * @param messageId
		 */
		public final Builder setMessageRes(int messageId) {
			messageText = context.getText(messageId);
			return this;
		}

		/**
		 * 设置消息内容
		 *
		 * @param message
		 */
		public final Builder setMessage(CharSequence message) {
			messageText = message;
			return this;
		}

		/**
		 * 设置多选框属性
		 *
		 * @param checkBoxText 多选框标题
		 * @param checkBoxListener 多选框监听器
		 */
		public final Builder setCheckBox(String checkBoxText, CompoundButton.OnCheckedChangeListener checkBoxListener) {
			this.checkBoxText = checkBoxText;
			this.checkBoxListener = checkBoxListener;

			return this;
		}

		/**
		 * 设置自定义内容视图
		 *
		 * @param view
		 */
		public final Builder setCustomView(View view) {
			// The view is later added to a FrameLayout at match_parent size, so it must not
			// already have a parent when create runs.
			customView = view;
			customViewFlag = false;
			return this;
		}

		/**
		 * 创建基于当前配置的窗口对象
		 *
		 * @return 窗口对象
		 */
		public final CustomDialog create() {
			// Each call builds a new dialog and rewrites the builder's colour fields.
			return new CustomDialog(this);
		}

	}
}
