/*
 * Relays the outcome of the mark-editing dialog to the activity's handler, reaching the activity
 * through the option listener and its long-click listener. It sends message 11 when uncertain is
 * true and 12 otherwise.
 */
package com.obrorio.ui;

import com.obrorio.ui.dialog.MarkNumberDialog;

final class MarkNumberFixListener implements MarkNumberDialog.OnMarkSelectedListener {
    private MarkNumberOptionListener option;

    MarkNumberFixListener(MarkNumberOptionListener option) {
        this.option = option;
    }

    @Override
    public final void onMarkSelected(String number, boolean uncertain, String method) {
        if (uncertain) {
            option.listener.activity.handler.sendEmptyMessage(11);
        } else {
            option.listener.activity.handler.sendEmptyMessage(12);
        }
    }
}
