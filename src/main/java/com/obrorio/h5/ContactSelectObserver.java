/*
 * Observer for a boolean result. On true it reports an analytics event, opens the contact picker
 * for reply voice with the stored contacts string, and reports a bind event with value 1. On false
 * nothing happens. Errors print the stack trace and show a toast through the fragment.
 */
package com.obrorio.h5;

import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.ui.SelectContactsActivity;

import rx.Observer;

final class ContactSelectObserver implements Observer {
    /**
     * fragment
     */
    private H5Fragment fragment;

    /**
     * selectedContacts
     */
    private String selectedContacts;

    ContactSelectObserver(H5Fragment fragment, String selectedContacts) {
        this.fragment = fragment;
        this.selectedContacts = selectedContacts;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        fragment.showToast("请检查网络设置");
    }

    @Override
    public void onNext(Object o) {
        if ((Boolean) o) {
            AnalyticsTracker.reportEvent(AnalyticsTracker.changeSpecifyNumber);
            SelectContactsActivity.startWithReplyVoice(fragment.getActivity(),
                    fragment.getString(R.string.title_select_contacts), selectedContacts);
            AnalyticsTracker.bindReplyVoiceContactEvent(1);
        }
    }
}
