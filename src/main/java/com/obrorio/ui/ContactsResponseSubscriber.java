/*
 * Receives a VResponse<Void> for the picker activity. A result is logged, loading is hidden and
 * the result is passed to onBindResponse. An error prints its stack trace, hides loading and shows
 * the network-disconnected toast.
 */
package com.obrorio.ui;

import rx.Subscriber;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.net.VResponse;

final class ContactsResponseSubscriber extends Subscriber {
    private SelectContactsActivity activity;

    ContactsResponseSubscriber(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object voidVResponse) {
        VResponse<Void> result = (VResponse<Void>) voidVResponse;
        AppLogger.info("voidVResponse " + result);
        // Loading is hidden before onBindResponse runs, so that method starts with the indicator
        // already gone.
        activity.hideLoading();
        activity.onBindResponse(result);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Errors only log and toast a network message; onBindResponse is not called.
        e.printStackTrace();
        activity.hideLoading();
        Toast.makeText(activity, R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
    }
}
