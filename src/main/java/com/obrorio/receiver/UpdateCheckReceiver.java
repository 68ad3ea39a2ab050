/*
 * When AppHelper reports a network connection, queues an UpdateCheckTask on ThreadPools so the
 * check runs off the receiver thread.
 */
package com.obrorio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrorio.task.ThreadPools;
import com.obrorio.util.AppHelper;

public final class UpdateCheckReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent params) {
        if (AppHelper.isNetworkConnected(context)) {
            ThreadPools.execute(new UpdateCheckTask(this, context));
        }
    }
}
