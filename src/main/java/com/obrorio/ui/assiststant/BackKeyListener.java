/*
 * Cancels the speech recorder when the back key is pressed in a dialog.
 */
package com.obrorio.ui.assiststant;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obrorio.speex.SpeechEngine;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    private SpeechEngine recorder;

    BackKeyListener(SendEmailActivity activity, SpeechEngine recorder) {
        this.recorder = recorder;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on ACTION_DOWN cancels once per press, not again when the key is released.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            recorder.cancel();
        }
        // The event is not consumed, so the dialog still handles back itself.
        return false;
    }
}
