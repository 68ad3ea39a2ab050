/*
 * ForwardSwitchTask whose request sets the do-not-disturb state through CallForward.setDndEnabled
 * with the flag boxed. activity.super binds the inner task to the given activity along with item,
 * requested state, message and confirm flag.
 */
package com.obrorio.ui;

import com.obrorio.data.callforward.CallForward;
import com.obrorio.net.ResultEntity;
import com.obrorio.widget.item.OptionItem;

final class CallForwardActivityCancelRequest extends CallForwardActivity.ForwardSwitchTask {
    private CallForward service;

    CallForwardActivityCancelRequest(CallForwardActivity activity, OptionItem item, Boolean enabled, int messageRes, boolean needConfirm, CallForward service) {
        activity.super(item, enabled, messageRes, needConfirm);
        this.service = service;
    }

    @Override
    public final ResultEntity createRequest(boolean enable) {
        return this.service.setDndEnabled(Boolean.valueOf(enable));
    }
}
