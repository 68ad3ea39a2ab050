/*
 * Reports every key event as handled, so the dialog's own key handling never runs, back-to-cancel
 * included.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MainKeyListener implements DialogInterface.OnKeyListener {
    MainKeyListener(MainActivity mainActivity) {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }
}
