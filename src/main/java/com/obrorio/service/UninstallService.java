/*
 * Starts the Uninstall listener with this service as context and then stops itself at once;
 * onDestroy posts an UninstallRunnable one second later on a Handler bound to the current thread.
 */
package com.obrorio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaldedor.log.AppLogger;
import com.iflytek.uninstall.Uninstall;

public class UninstallService
        extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info("onCreate");
        Uninstall.getInstance().listen(this);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info("onDestroy");
        new Handler().postDelayed(new UninstallRunnable(this), 1000);
    }
}
