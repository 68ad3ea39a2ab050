package com.obrorio.ui.message;

import com.obrorio.contact.AreaLookup;

final class TitleUpdateCallback implements AreaLookup.AreaCallback {
    private ChatActivity activity;

    TitleUpdateCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onArea(String area, String number) {
        // Only the area is shown; the number argument is ignored.
        activity.actionBarArea.setText(area);
    }
}
