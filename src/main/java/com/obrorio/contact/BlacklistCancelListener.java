package com.obrorio.contact;

import android.content.DialogInterface;

final class BlacklistCancelListener implements DialogInterface.OnClickListener {

    private BlacklistAddDialog.BlacklistListener listener;

    BlacklistCancelListener(BlacklistAddDialog owner, BlacklistAddDialog.BlacklistListener listener) {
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
