/*
 * Runnable queued by KeepScreenListener after playback ends; it saves the dialog's current message
 * as read through the message handler.
 */
package com.obrorio.ui.popupmessage;

import com.obrorio.VvmManager;

final class SaveMessageTask implements Runnable {
    private KeepScreenListener outer;

    SaveMessageTask(KeepScreenListener keepScreenListener) {
        outer = keepScreenListener;
    }

    @Override
    public final void run() {
        VvmManager.getInstance().getMessageHandler().markMessageRead(outer.dialog.currentMessage);
    }
}
