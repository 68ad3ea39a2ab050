/*
 * Screen with a single button whose clicks go to OpenAppSettingsClickListener. onResume and
 * onPause mark the page's start and end in AnalyticsTracker. The action bar up button finishes the
 * screen through exitScreen.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;

public class XiaoMiPermissionActivity extends BaseActionBarActivity {

	private TextView openPermissionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_xiao_mi_permission);
		setContentView(R.layout.activity_xiao_mi_permission);

		openPermissionButton = (TextView) findViewById(R.id.btOpenPermission);

		openPermissionButton.setOnClickListener(new OpenAppSettingsClickListener(
				this));
	}

	@Override
	protected final void exitScreen() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsTracker.pageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		AnalyticsTracker.pageEnd(this);
	}

}
