/*
 * Handler for the close button in the custom view: dismisses the shared ringer dialog and clears
 * its static reference.
 */
package com.obrorio.receiver;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    DismissClickListener(RingerModeReceiver receiver) {

    }

    @Override
    public final void onClick(View v) {
        RingerModeReceiver.dialog.dismiss();
        RingerModeReceiver.dialog = null;
    }
}
