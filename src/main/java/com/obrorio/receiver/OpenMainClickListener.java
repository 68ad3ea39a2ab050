/*
 * Handler for the ringer dialog's "go enable" button: it dismisses the dialog, opens MainActivity
 * with extra order=4 and clears the shared dialog reference. If AuthorityStore reports
 * authorization 3, it starts a CallForwardThread to turn on missed-call forwarding.
 */
package com.obrorio.receiver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.contact.AuthorityStore;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.ui.MainActivity;

final class OpenMainClickListener implements DialogInterface.OnClickListener {
    /**
     * Package-visible so CallForwardThread can reach it.
     */
    final CallForward callForward;
    private Context context;

    OpenMainClickListener(RingerModeReceiver receiver, Context context, CallForward callForward) {

        this.context = context;
        this.callForward = callForward;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(this.context, MainActivity.class);
        // NEW_TASK is required because the context here is a receiver's, not an activity's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("order", 4);
        this.context.startActivity(intent);
        RingerModeReceiver.dialog = null;
        if (AuthorityStore.getInstance(this.context).isAuthorized(3)) {
            new CallForwardThread(this).start();
        }
    }
}
