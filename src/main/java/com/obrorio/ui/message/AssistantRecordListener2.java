package com.obrorio.ui.message;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.ui.assiststant.RecordButton;

/**
 * Forwards record-button gestures to the recognizer and the record dialog on the assistant screen.
 */
final class AssistantRecordListener2 implements RecordButton.RecordListener {
    private AssistantChatActivity activity;

    AssistantRecordListener2(AssistantChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void startRecord() {
        AppLogger.verbose(" ");
        activity.recordDialog.setVisibility(View.VISIBLE);
        activity.voiceRecorder.start(activity.voiceInputListener);
        if (!activity.btnStart.isRecording()) {
            activity.btnOrderList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void finishRecord() {
        AppLogger.verbose(" ");
        // Stops recognition and disables the button until a result arrives; nothing in this class
        // enables it again.
        activity.voiceRecorder.stop();
        activity.recordDialog.setContent("正在识别...");
        activity.btnStart.setEnabled(false);
    }

    @Override
    public final void showCancelHint() {
        activity.recordDialog.setContent("松手取消");
        activity.recordDialog.setCancelViewVisibility(true);
    }

    @Override
    public final void hideCancelHint() {
        activity.recordDialog.setContent("正在倾听...");
        activity.recordDialog.setCancelViewVisibility(false);
    }

    @Override
    public final void cancelRecord() {
        AppLogger.verbose(" ");
        activity.voiceRecorder.cancel();
    }

    @Override
    public final void showMessage(String message) {
        // The record button's notices (assistant disabled, daily limit) are shown as a toast.
        activity.showToast(message);
    }
}
