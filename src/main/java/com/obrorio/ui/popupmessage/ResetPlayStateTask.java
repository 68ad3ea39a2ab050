/*
 * Runnable that hides the recording panel and its delete icon if the panel is visible, then
 * re-enables the record button in either case.
 */
package com.obrorio.ui.popupmessage;

import android.view.View;

final class ResetPlayStateTask implements Runnable {
    private PopupMessageDialog dialog;

    ResetPlayStateTask(PopupMessageDialog popupMessageDialog) {
        this.dialog = popupMessageDialog;
    }

    @Override
    public final void run() {
        if(this.dialog.recordLayout.getVisibility() == View.VISIBLE) {
            this.dialog.deleteIcon.setVisibility(View.GONE);
            this.dialog.recordLayout.setVisibility(View.GONE);
        }

        this.dialog.recordButton.setEnabled(true);
    }
}
