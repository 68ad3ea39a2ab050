package com.obrorio.ui.popupmessage;

import android.view.View;

import com.obrorio.task.ThreadPools;
import com.obrorio.voice.playback.VoicePlayer;

final class KeepScreenListener implements VoicePlayer.PlayCallback {
    final PopupMessageDialog dialog;
    private View view;

    KeepScreenListener(PopupMessageDialog popupMessageDialog, View contentView) {
        dialog = popupMessageDialog;
        this.view = contentView;
    }

    @Override
    public final void onProgress(long progress) {
    }

    @Override
    public final void onEnd(String error) {
        // The view may be null; the read flag is handled either way.
        if(view != null) {
            view.setKeepScreenOn(false);
        }

        // The flag is set before the save is queued, so a repeated end queues no second save.
        if(dialog.currentMessage.read == 0) {
            dialog.currentMessage.read = 1;
            ThreadPools.execute(new SaveMessageTask(this));
        }

    }

    @Override
    public final void onStart(String result) {
        if(view != null) {
            // While playing the screen is kept on.
            view.setKeepScreenOn(true);
        }

    }
}
