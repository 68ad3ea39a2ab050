/*
 * ForwardSwitchTask whose request calls setMissedCallForward on the CallForward service with the
 * flag boxed. The other settings go to the outer task through activity.super.
 */
package com.obrorio.ui;

import com.obrorio.data.callforward.CallForward;
import com.obrorio.net.ResultEntity;
import com.obrorio.widget.item.OptionItem;

final class CallForwardActivityUpdateRequest extends CallForwardActivity.ForwardSwitchTask {
    private CallForward service;

    CallForwardActivityUpdateRequest(CallForwardActivity activity, OptionItem item, Boolean enabled, int messageRes, boolean needConfirm, CallForward service) {
        activity.super(item, enabled, messageRes, needConfirm);
        this.service = service;
    }

    @Override
    public final ResultEntity createRequest(boolean enable) {
        return this.service.setMissedCallForward(Boolean.valueOf(enable));
    }
}
