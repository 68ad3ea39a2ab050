package com.obrorio.contact;

import android.app.Dialog;

import com.obrorio.R;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.dialog.CustomDialog;

import java.util.List;

public final class BlacklistAddDialog implements Dismissible {

    private Dialog dialog;

    BaseActivity activity;

    BlacklistListener listener;

    public BlacklistAddDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public interface BlacklistListener {
        void onCancelled();

        void onAdded(List<String> blacklist, boolean success);
    }

    public final void show(List<String> blacklist, BlacklistListener listener) {
        this.listener = listener;
        dialog = new CustomDialog.Builder(activity)
                .setTitleRes(R.string.dialog_default_title)
                .setMessageRes(R.string.content_dialog_add_blacklist)
                .setPositiveButton(R.string.dialog_positive,
                        new BlacklistConfirmListener(this, blacklist))
                .setNegativeButton(R.string.dialog_negative,
                        new BlacklistCancelListener(this, listener)).create();
        dialog.show();
    }

    @Override
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
