/*
 * Clears RingerModeReceiver.dialog when Back is pressed, so the next ringer change builds a new
 * dialog.
 */
package com.obrorio.receiver;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyDismissListener implements DialogInterface.OnKeyListener {
    private RingerModeReceiver receiver;

    KeyDismissListener(RingerModeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RingerModeReceiver.dialog = null;
        }
        // Returning false leaves the key unconsumed, so the dialog still closes itself on Back.
        return false;
    }
}
