/*
 * Callbacks for added, removed or updated messages, added or removed numbers, and status events.
 */
package com.obrorio.data.message;

import com.obrorio.event.MessageEvent;

public interface MessageObserver {
    void onMessageAdded(VMessage message);

    void onMessageRemoved(VMessage message);

    void onMessageUpdated(VMessage message);

    void onNumberAdded(String number);

    void onNumberRemoved(String number);

    void onStatusChanged(MessageEvent event);
}
