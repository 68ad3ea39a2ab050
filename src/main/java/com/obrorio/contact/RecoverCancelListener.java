package com.obrorio.contact;

import android.content.DialogInterface;

final class RecoverCancelListener implements DialogInterface.OnClickListener {

    private ContactRecoverDialog.RecoverListener listener;

    RecoverCancelListener(ContactRecoverDialog owner, ContactRecoverDialog.RecoverListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (listener != null) {
            listener.onCancelled();
        }
    }

}
