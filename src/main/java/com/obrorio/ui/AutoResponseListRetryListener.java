/*
 * Click handler for the retry button of the auto-response list. When android.support.v4.app.b_2.d
 * returns false for the activity, it shows the disconnect toast; otherwise the activity reloads
 * its list.
 */
package com.obrorio.ui;

import android.view.View;

import com.obrorio.R;

final class AutoResponseListRetryListener implements View.OnClickListener {

	private AutoResponseListActivity activity;

	AutoResponseListRetryListener(AutoResponseListActivity autoResponseListActivity) {
		this.activity = autoResponseListActivity;
	}

	@Override
	public final void onClick(View v) {
		if (!android.support.v4.app.b_2.d(activity)) {
			activity.showToastRes(R.string.toast_network_disconnect);
		} else {
			activity.loadList();
		}
	}

}
