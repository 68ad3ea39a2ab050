/*
 * Dialog button listener that only dismisses its dialog; the activity passed to the constructor is
 * not kept.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class AutoResponseSettingCloseListener implements
		DialogInterface.OnClickListener {

	AutoResponseSettingCloseListener(AutoResponseSettingActivity autoResponseSettingActivity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
