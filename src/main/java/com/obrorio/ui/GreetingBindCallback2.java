package com.obrorio.ui;

import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;

final class GreetingBindCallback2
        extends ResponseSubscriber<GreetingBindContacts> {
    private SelectContactsActivity activity;

    GreetingBindCallback2(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(VResponse<GreetingBindContacts> result) {
        AppLogger.info("result " + result);
        // Success leads to updateBinding and code 100001 to addBinding. Any
        // other failure hides loading and shows a network toast, the only branch that hides
        // loading here.
        if (result.isSuccess()) {
            activity.updateBinding();
        } else {
            if (result.getResCode() == 100001) {
                activity.addBinding();
            } else {
                activity.hideLoading();
                Toast.makeText(activity, R.string.toast_network_disconnect,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
