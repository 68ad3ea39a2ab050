package com.obrorio.ui.assiststant;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

/**
 * 邮件发送服务：把收到的邮件交给发送队列，发送期间显示通知，结果通知两秒后消失；
 * 队列中的邮件全部有结果后服务停止。
 */
public class SendEmailService extends Service {

    private static final int NOTIFY_ID = 0x6174;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NotificationManagerCompat notifier;
    /** Emails handed to the queue that have no result yet; touched on the main thread only. */
    private int pending;

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = NotificationManagerCompat.from(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Email email = intent == null ? null : (Email) intent.getParcelableExtra("com.obrorio.extra.email");
        AppLogger.info("email " + email);
        if (email == null) {
            if (pending == 0) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        EmailTask task = new EmailTask();
        task.prepare(this, email);
        task.callback = new SendEmailCallback(this, email);
        pending++;
        showNotification(getString(R.string.content_email_sending));
        EmailSendQueue.getInstance(this).enqueue(task);
        return START_NOT_STICKY;
    }

    /**
     * Called on a queue thread.
     */
    final void onSendSucceeded(Email email) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showNotification(getString(R.string.content_email_send_success));
                handler.postDelayed(new ServiceNotifyRunnable(SendEmailService.this, notifier, NOTIFY_ID), 2000L);
                onResult();
            }
        });
    }

    /**
     * Called on a queue thread.
     */
    final void onSendFailed(Email email) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showNotification(getString(R.string.content_email_send_failed));
                handler.postDelayed(new ServiceNotifyTask(SendEmailService.this, notifier, NOTIFY_ID), 2000L);
                onResult();
            }
        });
    }

    private void onResult() {
        if (pending > 0) {
            pending--;
        }
        if (pending == 0) {
            stopSelf();
        }
    }

    private void showNotification(String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true);
        notifier.notify(NOTIFY_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
