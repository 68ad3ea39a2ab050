/*
 * On click, opens a SendSmsDialog prompt for the invite row's contact and records an add-friend
 * analytics event. The row's context is cast to Activity, so the row must be hosted in an
 * Activity.
 */
package com.obrorio.widget.item;

import android.app.Activity;
import android.view.View;

import com.obrorio.ui.dialog.SendSmsDialog;
import com.obrorio.util.AnalyticsTracker;

final class ContactInviteClickListener implements View.OnClickListener {

    private ContactInviteItem item;

    ContactInviteClickListener(ContactInviteItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        new SendSmsDialog((Activity) item.getContext())
                .showSmsPrompt(item.contact);
        AnalyticsTracker.addFriend(3);
    }

}
