/*
 * Base activity that puts a custom view holding a title, a subtitle and a progress indicator into
 * the support action bar. Once the content is set up, it adds a one-pixel divider below the bar.
 * The text views are looked up in onCreate, so until then the title setters do nothing.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrorio.R;

public abstract class BaseActionBarActivity extends BaseActivity
{
	/**
	 * Read in onPostCreate, so disableDivider must be called before that point to have any effect.
	 */
	private boolean dividerEnabled;
	private TextView subtitleView;
	private TextView titleView;
	private View progressView;

	public BaseActionBarActivity()
	{
		dividerEnabled = true;
	}
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setElevation(0.0F);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setCustomView(R.layout.progressbar);
		titleView = (TextView)actionbar.getCustomView().findViewById(R.id.tvTitle);
		subtitleView = (TextView)actionbar.getCustomView().findViewById(R.id.tvSubTitle);
		// Copies the activity's title into the custom title view, which the setTitle overrides can
		// reach now that titleView is assigned.
		setTitle(getTitle());
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onPostCreate(Bundle bundle)
	{
		super.onPostCreate(bundle);
		// Thin divider line below the action bar
		if(dividerEnabled)
		{
			ViewGroup viewgroup = (ViewGroup)findViewById(android.R.id.content);
			View view = new View(this);
			view.setBackgroundColor(getResources().getColor(R.color.divider));
			// COMPLEX_UNIT_PX returns the value unchanged, so the line is exactly 1 pixel high at
			// any screen density.
			int lineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics());
			viewgroup.addView(view, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
		}
	}

	public final void disableDivider(boolean disableDivider)
	{
		dividerEnabled = false;
	}
	
	public void setSupportProgressBarIndeterminateVisibility(boolean visible)
	{
		// The progress view is looked up once and cached. If the layout has no
		// R.id.progress_circular, the call does nothing.
		if(progressView == null)
		{
			progressView = findViewById(R.id.progress_circular);
		}
		if(progressView != null)
		{
			progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setTitle(CharSequence s)
	{
		if(titleView != null)
		{
			titleView.setText(s);
		}
	}

	public void setTitle(int i)
	{
		if(titleView!= null)
		{
			titleView.setText(i);
		}
	}

	public final void setSubtitle(CharSequence subtitle)
	{
		if(subtitleView != null)
		{
			// Rule 15 is RelativeLayout.CENTER_VERTICAL, and setting it to 0 removes the vertical
			// centering so the title can sit above the now visible subtitle.
			android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)titleView.getLayoutParams();
			layoutparams.addRule(15,0);
			titleView.setLayoutParams(layoutparams);
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(subtitle);
		}
	}
}
