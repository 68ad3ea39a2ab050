package com.obrorio.contact;

import android.app.Dialog;

import com.obrorio.R;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.dialog.CustomDialog;

import java.util.List;

public final class ContactRecoverDialog implements Dismissible {

    private Dialog dialog;

    BaseActivity activity;

    RecoverListener listener;

    public ContactRecoverDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public interface RecoverListener {
        void onConfirmed();

        void onRecovered(List<String> blacklist, boolean success);

        void onCancelled();
    }

    public final void show(List<String> blacklist, RecoverListener listener) {
        this.listener = listener;
        dialog = new CustomDialog.Builder(activity)
                .setTitleRes(R.string.dialog_default_title)
                .setMessageRes(R.string.content_dialog_contact_recover_inbox)
                .setPositiveButton(R.string.dialog_positive,
                        new RecoverConfirmListener(this, listener, blacklist))
                .setNegativeButton(R.string.dialog_negative,
                        new RecoverCancelListener(this, listener)).create();
        dialog.show();
    }

    @Override
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
