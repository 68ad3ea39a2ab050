/*
 * After the blacklist dialog finishes, reloads the activity's marked numbers and shows a toast
 * chosen by the result code.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.widget.ToastUtil;

import java.util.List;

/**
 * 加入黑名单回调
 */
final class MarkNumberBlacklistAddListener implements BlacklistDialogHelper.OnBlacklistListener {
    private MyMarkNumberActivity activity;

    MarkNumberBlacklistAddListener(MyMarkNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBlacklistSelected(List<String> numbers, boolean cancel, int result) {
        // The list is reloaded before the toast whatever the result, so a failed attempt also
        // refreshes it.
        activity.loadMarkNumbers();
        // Only result 41 gives the success toast; any other value, such as 0, gives the
        // network-disconnect toast.
        ToastUtil.makeToast(activity,
                result == 41 ? R.string.toast_add_blacklist_success
                        : R.string.toast_network_disconnect, ToastUtil.duration).show();
    }
}
