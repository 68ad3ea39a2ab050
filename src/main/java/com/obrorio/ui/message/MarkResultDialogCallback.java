package com.obrorio.ui.message;

import com.obrorio.R;
import com.obrorio.ui.dialog.MarkNumberDialog;

final class MarkResultDialogCallback implements MarkNumberDialog.OnMarkSelectedListener {
    private ChatActivity activity;
    private boolean isMark;

    MarkResultDialogCallback(ChatActivity activity, boolean isMark) {
        this.activity = activity;
        this.isMark = isMark;
    }

    @Override
    public void onMarkSelected(String number, boolean isSuccess, String label) {
        // On success the header and send permission are recomputed before the toast. isMark picks
        // the toast wording either way.
        if (isSuccess) {
            activity.refreshHeader();
            activity.checkSendPermission();
            if (isMark) {
                activity.showToastRes(R.string.toast_mark_successful);
            } else {
                activity.showToastRes(R.string.toast_modify_mark_successful);
            }
        } else {
            if (isMark) {
                activity.showToastRes(R.string.toast_mark_failed);
            } else {
                activity.showToastRes(R.string.toast_modify_mark_failed);
            }
        }
    }
}
