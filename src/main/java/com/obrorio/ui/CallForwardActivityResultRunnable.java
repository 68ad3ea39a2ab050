/*
 * Main-thread step after a switch request. It hides loading only when settingCount is zero, so
 * with several requests in flight the indicator stays until the last one finishes. On failure it
 * reverts the switch and shows the result description in a long toast.
 */
package com.obrorio.ui;

import android.widget.Toast;

import com.obrorio.net.ResultEntity;

final class CallForwardActivityResultRunnable implements Runnable {
    private CallForwardActivityRequestRunnable requestRunnable;
    private ResultEntity result;

    CallForwardActivityResultRunnable(CallForwardActivityRequestRunnable requestRunnable, ResultEntity result) {
        this.requestRunnable = requestRunnable;
        this.result = result;
    }

    @Override
    public final void run() {
        if (this.requestRunnable.request.activity.settingCount == 0)
            this.requestRunnable.request.activity.hideLoading();
        // On failure the switch goes back to its previous state
        if (!this.result.isSuccess()) {
            // The item is set to the opposite of the requested state. For example, a failed
            // request with enabled true leaves the item unchecked.
            this.requestRunnable.request.activity.setItemCheckedSilently(this.requestRunnable.request.item, !(this.requestRunnable.request.enabled));
            if (this.requestRunnable.request.activity != null)
                Toast.makeText(this.requestRunnable.request.activity, this.result.getDescription(), Toast.LENGTH_LONG).show();
        }
    }
}
