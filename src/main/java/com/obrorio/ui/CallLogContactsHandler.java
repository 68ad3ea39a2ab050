package com.obrorio.ui;

import android.os.Handler;
import android.os.Message;

final class CallLogContactsHandler extends Handler {
    private CallLogContactsActivity activity;

    CallLogContactsHandler(CallLogContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only message 1 loads contacts for the pending number. Every message refreshes the empty
        // state.
        switch (msg.what) {
            case 1:
                this.activity.adapter.loadContacts(this.activity.pendingNumber);
                break;
            default:
                break;
        }
        this.activity.refreshEmptyState();
    }
}
