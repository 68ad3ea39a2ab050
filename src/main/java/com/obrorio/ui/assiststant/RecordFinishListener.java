package com.obrorio.ui.assiststant;

import android.view.View;

import com.obrorio.speex.SpeechEngine;

/**
 * Ends the voice attachment recording; the result then reaches RecordCallback.
 */
final class RecordFinishListener implements View.OnClickListener {

    private SpeechEngine recorder;

    RecordFinishListener(SpeechEngine recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onClick(View v) {
        recorder.stop();
    }
}
