/*
 * Broadcast receiver whose only action is an info log line reporting that a boot broadcast
 * arrived.
 */
package com.obrorio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldedor.log.AppLogger;

public class AutoRunReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info("接收开机广播");
    }

}
