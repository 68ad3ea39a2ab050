/*
 * Sets up a repeating AlarmManager broadcast about every three minutes, and registers a
 * TimeSyncReceiver built around this scheduler to receive it. The scheduler holds the
 * SmackConnection the receiver can reach. start() must run before stop(), because stop() uses the
 * context, alarm manager and pending intent that start() stores.
 */
package com.obrorio.smack;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

/**
 * 定时与服务器通信的定时器
 */
public final class PingScheduler {
    private final BroadcastReceiver pingReceiver = new TimeSyncReceiver(this);
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    final SmackConnection connection;
    private Context context;

    public PingScheduler(SmackConnection connection) {
        this.connection = connection;
    }

    public final void start(Context context) {
        this.context = context;

        context.registerReceiver(pingReceiver,
                new IntentFilter("org.igniterealtime.smackx.ping.ACTION"));

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("org.igniterealtime.smackx.ping.ACTION"), 0);
        //3分钟
        long interval = 3 * 60L * 1000L;
        // The first alarm is due 180000 ms after start on the elapsed-realtime clock, which keeps
        // counting in sleep. The wakeup variant wakes the device, and inexact timing lets the
        // system shift alarms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP
                , SystemClock.elapsedRealtime() + interval,
                interval, pendingIntent);

    }

    public final void stop() {
        context.unregisterReceiver(pingReceiver);
        alarmManager.cancel(pendingIntent);
    }
}
