/*
 * Reports each VResponse<Void> back to the picker activity after logging it. onCompleted does
 * nothing, so all of the work happens when a value is emitted or when an error arrives.
 */
package com.obrorio.ui;

import rx.Subscriber;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.net.VResponse;

/**
 * Handles results the same way as ContactsResponseSubscriber: loading is hidden first, then the
 * result goes to onBindResponse.
 */
final class ContactsResponseSubscriberAlt extends Subscriber {
    private SelectContactsActivity activity;

    ContactsResponseSubscriberAlt(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object voidVResponse) {
        VResponse<Void> result = (VResponse<Void>) voidVResponse;
        AppLogger.info("voidVResponse " + result);
        activity.hideLoading();
        activity.onBindResponse(result);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // An error never reaches onBindResponse; it only prints the trace, hides loading and shows
        // the network-disconnected toast.
        e.printStackTrace();
        activity.hideLoading();
        Toast.makeText(activity, R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
    }
}
