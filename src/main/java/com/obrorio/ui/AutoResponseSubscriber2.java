/*
 * Subscribes to the request that turns auto-reply on or off, then reports the outcome on the
 * activity. A result code of 0 confirms the requested switch state with a matching toast. Any
 * other code, or a thrown error, shows a message and sets the switch back to the opposite state.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.net.VResponse;

final class AutoResponseSubscriber2 extends rx.Subscriber {
    private AutoMsgResponseActivity activity;
    private boolean enabled;

    AutoResponseSubscriber2(AutoMsgResponseActivity activity, boolean enable) {
        this.activity = activity;
        this.enabled = enable;
    }

    @Override
    public final void onNext(Object obj) {
        VResponse response = (VResponse) obj;
        if (response.getResCode() == 0) {
            AutoMsgResponseActivity.applySwitchState(this.activity, this.enabled);
            if (this.enabled) {
                this.activity.showToastRes(R.string.toast_auto_response_successful);
            } else {
                this.activity.showToastRes(R.string.toast_auto_response_close_successful);
            }
        } else {
            this.activity.showToast(response.getMsg());
            AutoMsgResponseActivity.applySwitchState(this.activity, !this.enabled);
        }
    }

    @Override
    public final void onCompleted() {
        this.activity.hideLoading();
    }

    @Override
    public final void onError(Throwable th) {
        this.activity.showToastRes(R.string.content_no_network);
        // RxJava does not call onCompleted after onError, so the loading indicator has to be
        // hidden here as well.
        AutoMsgResponseActivity.applySwitchState(this.activity, !this.enabled);
        this.activity.hideLoading();
    }
}
