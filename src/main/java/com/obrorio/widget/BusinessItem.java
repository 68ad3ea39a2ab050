/*
 * A RelativeLayout for one service entry. Once its children are inflated, it keeps the name text
 * view and can color it with either the primary or the secondary text color.
 */
package com.obrorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrorio.R;

public class BusinessItem extends RelativeLayout {

	private TextView titleView;

	public BusinessItem(Context context) {
		super(context);
	}

	public BusinessItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BusinessItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		findViewById(R.id.ivServiceIcon);
		// titleView stays null until onFinishInflate runs, so setState must not be called before
		// inflation completes.
		titleView = (TextView) findViewById(R.id.tvServiceName);
		findViewById(R.id.tvServiceSummary);
	}

	private void setState(boolean state) {
		if (state)
			titleView.setTextColor(getResources().getColor(
					R.color.primary_text));
		else
			titleView.setTextColor(getResources()
					.getColor(R.color.second_text));
	}
}
