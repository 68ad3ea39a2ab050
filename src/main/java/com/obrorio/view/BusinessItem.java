/*
 * Row layout that shows an icon, a name and a summary taken from resources, and colours the name
 * by an enabled flag. The child views are looked up in onFinishInflate, so bind only works on an
 * instance inflated from a layout that contains those three ids.
 */
package com.obrorio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrorio.R;

public class BusinessItem extends RelativeLayout {
	
	private ImageView icon;
	
	private TextView nameView;
	private TextView summaryView;

	public BusinessItem(Context context) {
		super(context);
	}

	public BusinessItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BusinessItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置Item的状态
	 */
	private void setState(boolean enabled) {
		// Only the name's colour reflects the state; the icon, the summary and the view's own
		// enabled flag are left as they are.
		if (enabled)
			nameView.setTextColor(getResources().getColor(R.color.primary_text));
		else
			nameView.setTextColor(getResources().getColor(R.color.second_text));
	}
	
	public final void bind(int iconRes, int nameRes, int summaryRes, boolean enabled) {
		icon.setImageResource(iconRes);
		nameView.setText(nameRes);
		summaryView.setText(summaryRes);
		
		setState(enabled);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		// Until this runs the three fields are null and bind would fail.
		icon = (ImageView) findViewById(R.id.ivServiceIcon);
		nameView = (TextView) findViewById(R.id.tvServiceName);
		summaryView = (TextView) findViewById(R.id.tvServiceSummary);
	}

}
