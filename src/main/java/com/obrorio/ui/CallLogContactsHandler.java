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
        // Only message 1 hands the loaded call-log entries to the adapter. Every message refreshes
        // the empty state.
        switch (msg.what) {
            case 1:
                this.activity.adapter.setItems(this.activity.callLogContacts);
                break;
            default:
                break;
        }
        this.activity.refreshEmptyState();
    }
}
