/*
 * Reports the outcome chosen in MarkNumberDialog. On success it sends the first argument to the
 * activity's handler as message 3, which removes the matching number from the list; on failure it
 * shows the mark-failed toast. The third argument is not used.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.ui.dialog.MarkNumberDialog;

final class StrangeNumberMarkCallback implements MarkNumberDialog.OnMarkSelectedListener {
    private StrangeNumberItemClickListener listener;

    StrangeNumberMarkCallback(StrangeNumberItemClickListener strangeNumberItemClickListener) {
        this.listener = strangeNumberItemClickListener;
    }

    @Override
    public final void onMarkSelected(String str, boolean z, String str2) {
        if (z) {
            this.listener.activity.handler.sendMessage(this.listener.activity.handler.obtainMessage(3, str));
        } else {
            this.listener.activity.showToastRes(R.string.toast_mark_failed);
        }
    }
}
