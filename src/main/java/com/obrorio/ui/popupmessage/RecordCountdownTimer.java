package com.obrorio.ui.popupmessage;

import android.os.CountDownTimer;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

/**
 * Record countdown timer. Always counts down 60 seconds, ticking once per second.
 */
final class RecordCountdownTimer extends CountDownTimer {
    private PopupMessageDialog dialog;

    /**
     * @param millisInFuture    ignored, the total time is fixed at 60 seconds
     * @param countDownInterval ignored, the interval is fixed at 1 second
     * @param self              the dialog showing the countdown
     */
    RecordCountdownTimer(PopupMessageDialog self, long millisInFuture, long countDownInterval) {
        // Both timing arguments are ignored: the countdown is always 60000 ms, ticking every 1000
        // ms.
        super(60000L, 1000L);
        dialog = self;
    }

    @Override
    public final void onFinish() {
        AppLogger.verbose("onFinish");
        // When the 60 seconds run out, the dialog's stopVoice is called.
        dialog.stopVoice();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Shows whole seconds left, truncated, so 59400 ms displays 59.
        dialog.countdownText.setText(String.format(dialog.getContext().getString(R.string.content_dialog_record_countdown), millisUntilFinished / 1000));
    }
}
