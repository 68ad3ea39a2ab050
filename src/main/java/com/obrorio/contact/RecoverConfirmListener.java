package com.obrorio.contact;

import android.content.DialogInterface;

import com.obrorio.task.ThreadPools;

import java.util.List;

final class RecoverConfirmListener implements DialogInterface.OnClickListener {

    private ContactRecoverDialog dialog;

    private ContactRecoverDialog.RecoverListener listener;

    private List<String> blacklist;

    RecoverConfirmListener(ContactRecoverDialog dialog, ContactRecoverDialog.RecoverListener listener, List<String> blacklist) {
        this.dialog = dialog;
        this.listener = listener;
        this.blacklist = blacklist;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (listener != null) {
            listener.onConfirmed();
        }
        ContactRecoverDialog owner = this.dialog;
        List<String> blacklist = this.blacklist;
        owner.activity.setSupportProgressBarIndeterminateVisibility(true);
        ThreadPools.execute(new RecoverUploadTask(owner, blacklist));
    }

}
