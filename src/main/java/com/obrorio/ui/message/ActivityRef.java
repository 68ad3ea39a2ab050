/*
 * Wraps one BaseActivity so it can be passed around as a single holder object.
 */
package com.obrorio.ui.message;

import com.obrorio.ui.BaseActivity;

public final class ActivityRef {

	BaseActivity activity;

	public ActivityRef(BaseActivity activity) {
		this.activity = activity;
	}
}
