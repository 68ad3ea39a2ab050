/*
 * Single-line white title text view that, when clicked, notifies an optional TitleClickListener
 * and then, unless turned off, drops a fixed-width popup list below itself. The list rows come
 * from setMenusContent, which resolves string resources into an ArrayAdapter. Row clicks go to
 * ItemClickListener, which is given this view. The popup and its ListView are built once in the
 * constructor and reused on every click.
 */
package com.obrorio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrorio.R;

/*
 ActionModeTitleView 定义了一个标题
 */
public class ActionModeTitleView extends TextView implements View.OnClickListener {

	// 菜单项的字符串资源
	int[] menuIds;

	// 标题点击监听器
	TitleClickListener titleClickListener;

	PopupWindow popup;
	/**
	 * Both popup measurements come from w.a using the construction-time context and never change;
	 * the offset is the negated result and is passed as the dropdown's vertical offset.
	 */
	private final int popupWidth;
	private final int popupYOffset;
	private ListView menuList;

	// 是否显示PopupWindow
	private boolean showPopup;
	
	public ActionModeTitleView(Context context) {
		this(context, null);
	}
	
	public ActionModeTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		popupWidth = android.support.v4.app.w.a(context, 160.0F);
		popupYOffset = -android.support.v4.app.w.a(context, 4.0F);

		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setPadding(4, 4, 4, 4);
		setBackgroundResource(R.drawable.spinner_background_ab_actionbar);

		setOnClickListener(this);

		menuList = new ListView(getContext());
		menuList.setBackgroundResource(R.drawable.menu_dropdown_panel_actionbar);
		menuList.setOnItemClickListener(new ItemClickListener(this));
		
		// Created focusable with MATCH_PARENT width, then narrowed to popupWidth; a non-null
		// background together with outside-touchable lets a touch outside the popup close it.
		popup = new PopupWindow(menuList, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable());
		popup.setOutsideTouchable(true);
		popup.setWidth(popupWidth);

		showPopup = true;
	}

	@Override
	public void onClick(View v) {
		// Only clicks on this view itself are handled; the title listener runs before the popup
		// opens, and still runs when the popup is turned off.
		if (this == v) {
			// 通知标题被点击
			if (titleClickListener != null) {
				titleClickListener.onTitleClick();
			}

			// 显示Popup菜单
			if (showPopup) {
				popup.showAsDropDown(this, 0, popupYOffset);
			}
		}
	}

	public void setMenusContent(int[] menus) {
		// menuIds keeps the ids in the same order as the adapter rows, so row i corresponds to
		// menus[i]; an empty array yields an empty list.
		menuIds = menus;

		String[] menuItems = new String[menus.length];
		Resources res = getContext().getResources();
		
		for (int i = 0; i < menus.length; i++) {
			menuItems[i] = res.getString(menus[i]);
		}
		
		menuList.setAdapter(new ArrayAdapter<String>(getContext(), 
				R.layout.item_action_mode_popup, menuItems));
	}

	/**
	 * 监听标题的点击事件。
	 */
	public void setOnTitleClickListener(TitleClickListener listener) {
		this.titleClickListener = listener;
	}

	/**
	 * 是否显示PopupWindow
	 */
	public void setShowPopupWindow(boolean show) {
		this.showPopup = show;
	}

	public void setTitle(int resId) {
		setText(resId);
	}

	public void setTitle(String title) {
		setText(title);
	}

}
