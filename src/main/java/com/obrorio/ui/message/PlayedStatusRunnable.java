/*
 * Job that marks a played voice message read through the message handler. VoicePlayCallback.onEnd
 * submits it to ThreadPools.
 */
package com.obrorio.ui.message;

import com.obrorio.VvmManager;

final class PlayedStatusRunnable implements Runnable {

    private VoicePlayCallback callback;

    PlayedStatusRunnable(VoicePlayCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        VvmManager.getInstance().getMessageHandler().markMessageRead(callback.message);
    }
}
