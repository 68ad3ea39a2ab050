/*
 * Handler for the ringer dialog's "don't remind again" button: passes false to
 * AppHelper.setSilentIntoVoiceBox, dismisses the dialog and clears the shared reference.
 */
package com.obrorio.receiver;

import android.content.DialogInterface;

import com.obrorio.util.AppHelper;

final class DisableNotifyClickListener implements DialogInterface.OnClickListener {
    DisableNotifyClickListener(RingerModeReceiver receiver) {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppHelper.setSilentIntoVoiceBox(false);
        dialog.dismiss();
        RingerModeReceiver.dialog = null;
    }
}
