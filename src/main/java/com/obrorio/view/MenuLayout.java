/*
 * Vertical list of menu item views produced by a MenuAdapter and rebuilt from scratch each time
 * setAdapter or refresh is called, with divider layouts inflated between the items. Each item view
 * gets this layout as its click listener, which hands the clicked view to the MenuClickListener.
 */
package com.obrorio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obrorio.R;

public class MenuLayout extends LinearLayout implements View.OnClickListener {

	// 配置项
	private boolean wrapContent;
	private int dividerResource;
	private boolean dividerEnabled;
	private boolean lastDividerEnabled;

	private MenuAdapter adapter;
	private MenuClickListener listener;

	public MenuLayout(Context context) {
		super(context);
		// Only this constructor sets vertical orientation; the attribute constructor leaves
		// orientation to the XML.
		this.setOrientation(LinearLayout.VERTICAL);
		initDefaults();
	}

	public MenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	private void initDefaults() {
		dividerResource = R.layout.divider_horizontal;
		dividerEnabled = true;
		lastDividerEnabled = true;
	}

	/**
	 * 重新创建视图子视图
	 */
	private void rebuildChildren() {
		// With the defaults and three items the children are divider, item, divider, item,
		// divider, item, divider, seven in all; lastDividerEnabled false drops the final one, and
		// a divider resource of 0 removes every divider.
		if (getChildCount() > 0) {
			removeAllViews();
		}

		if (dividerResource != 0 && dividerEnabled) {
			inflate(getContext(), dividerResource, this);
		}

		// The adapter must be set before a rebuild, so refresh may only be called after
		// setAdapter.
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, this);
			view.setOnClickListener(this);

			if (!wrapContent) {
				addView(view);
			} else {
				addView(view, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			// 绘制分隔线
			if (dividerResource != 0) {
				if (i != adapter.getCount() - 1) {
					inflate(getContext(), dividerResource, this);
				} else {
					if (lastDividerEnabled) {
						inflate(getContext(), dividerResource, this);
					}
				}
			}
		}
	}

	/**
	 * 重新绘制菜单项。
	 */
	public final void refresh() {
		rebuildChildren();
	}

	public int getDividerResource() {
		return dividerResource;
	}

	public MenuClickListener getOnMenuClickListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getId() == v.getId()) {
				break;
			}
		}

		if (listener != null) {
			listener.onMenuClick(v);
		}
	}

	public void setAdapter(MenuAdapter adapter) {
		this.adapter = adapter;
		rebuildChildren();
	}

	public void setDividerResource(int dividerResource) {
		// Takes effect only at the next setAdapter or refresh, as does setWrapContent.
		this.dividerResource = dividerResource;
	}

	public void setOnMenuClickListener(MenuClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置menu项是否紧凑显示。 紧凑的menu项的视图宽度与高度由内容决定。 false - 非紧凑显示， 按Root视图的测量结果填充；true - 紧凑显示，
	 * 由具体的菜单项视图的内容决定
	 * 
	 * @param wrapContent
	 */
	public void setWrapContent(boolean wrapContent) {
		this.wrapContent = wrapContent;
	}
}
