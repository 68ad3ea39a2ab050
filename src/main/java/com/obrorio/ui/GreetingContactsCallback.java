/*
 * Handles the response listing contacts bound to greetings. On success, the returned list goes to
 * the activity's contacts adapter and the activity is marked connected; otherwise the server
 * message is logged and a network-disconnect toast is shown.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;

import java.util.List;

/**
 * 加载等候语绑定的联系人回调
 */
final class GreetingContactsCallback extends ResponseSubscriber<List<GreetingBindContacts>> {
    private MyGreetingActivity activity;

    GreetingContactsCallback(MyGreetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleResult(final VResponse<List<GreetingBindContacts>> result) {
        AppLogger.info("result " + result);
        // networkConnected is set only on success.
        if (result.isSuccess()) {
            activity.networkConnected = true;
            // The adapter receives result.getData() exactly as returned, with no null check here.
            activity.contactsAdapter.setGreetings(result.getData());
        } else {
            AppLogger.error(result.getMsg());
            activity.showToastRes(R.string.toast_network_disconnect);
        }
    }
}
