/*
 * Dialog key listener that returns true for every key, so the dialog ignores all keys, back
 * included.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConsumeKeyListener implements DialogInterface.OnKeyListener {

	ConsumeKeyListener(BaseActivity baseActivity) {
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

}
