package com.obrorio.contextual;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.concurrent.atomic.AtomicInteger;

import com.jaldedor.log.AppLogger;

/**
 * 发送一条普通短信（推荐给联系人等），结果由发送广播回调。
 * Unlike contact/SmsSender (the one-key data SMS), this sends plain text to the given number.
 */
public final class SmsSender {
    private static final String ACTION_SENT = "VVM_SENT_TEXT_SMS_ACTION";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private Context context;

    public SmsSender(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The callback runs once on the main thread: true when the system reports the message sent.
     */
    public final void sendSms(String number, String text, SendCallback callback) {
        AppLogger.info("sendSms " + number + " " + text);
        String action = ACTION_SENT + "." + NEXT_ID.incrementAndGet();
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(action), 0);
        // One receiver per send; it unregisters itself after the first result.
        SentReceiver receiver = new SentReceiver(callback);
        context.registerReceiver(receiver, new IntentFilter(action));
        try {
            SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
            context.unregisterReceiver(receiver);
            callback.onResult(false);
        }
    }

    private final class SentReceiver extends BroadcastReceiver {
        private SendCallback callback;

        SentReceiver(SendCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean success = getResultCode() == Activity.RESULT_OK;
            AppLogger.info("sendSms result " + getResultCode());
            SmsSender.this.context.unregisterReceiver(this);
            callback.onResult(success);
        }
    }

    public interface SendCallback {
        void onResult(boolean success);
    }
}
