package com.obrorio.ui.message;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener {
    private ChatActivity activity;

    HideViewClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Hides the tip for this screen only; no flag is stored.
        activity.firstFriendTip.setVisibility(View.GONE);
    }
}
