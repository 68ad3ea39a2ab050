package com.obrorio.ui.message;

import android.view.View;

final class InviteClickListener implements View.OnClickListener {
    private ChatActivity activity;

    InviteClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final InvitePopupWindow invitePopup;
        // Builds a new popup for the current contact on every click rather than reusing one.
        invitePopup = InvitePopupWindow.create(activity, activity.contact);
        activity.getSupportActionBar().getCustomView();
        invitePopup.dialog.show();
    }
}
