/*
 * Handles the result of loading the auto-reply settings. On success it reveals the content, binds
 * the returned AutoResponse to the activity and updates a per-account flag; on failure it shows
 * the error layout.
 */
package com.obrorio.ui;

import com.obrorio.net.VResponse;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.data.model.AutoResponse;
import com.obrorio.util.AppHelper;

final class AutoMsgLoadCallback extends ResponseSubscriber<AutoResponse> {
    private AutoMsgResponseActivity activity;

    AutoMsgLoadCallback(AutoMsgResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleResult(VResponse<AutoResponse> response) {
        if (response.isSuccess()) {
            AutoMsgResponseActivity.showContent(this.activity);
            AutoResponse autoResponse = response.getData();
            AutoMsgResponseActivity.bindAutoResponseState(this.activity, autoResponse);
            // The flag is set to false only after a successful load, so a failed load leaves it as
            // it was.
            AppHelper.putBooleanForAccount("auto_sms_reply_first_switch", false);
            return;
        }
        activity.showErrorLayout();
    }
}
