/*
 * Background step of a switch task. It calls createRequest with the task's enabled value and
 * decrements the activity's settingCount. It then posts the result to the main handler as a
 * CallForwardActivityResultRunnable.
 */
package com.obrorio.ui;

import com.obrorio.net.ResultEntity;

final class CallForwardActivityRequestRunnable implements Runnable {
    final CallForwardActivity.ForwardSwitchTask request;

    CallForwardActivityRequestRunnable(CallForwardActivity.ForwardSwitchTask request) {
        this.request = request;
    }

    @Override
    public final void run() {
        ResultEntity result = this.request.createRequest(this.request.enabled.booleanValue());
        // The decrement comes before the post, so the result runnable sees the count with this
        // request already removed.
        this.request.activity.settingCount--;
        this.request.activity.mainHandler.post(new CallForwardActivityResultRunnable(this, result));
    }
}
