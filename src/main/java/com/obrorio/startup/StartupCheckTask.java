package com.obrorio.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import android.support.v4.app.b_2;
import com.jaldedor.crypto.StringCipher;
import com.obrorio.util.AppHelper;

import java.util.Random;

final class StartupCheckTask implements Runnable {

    private Context context;

    private StartupChecker checker;

    StartupCheckTask(StartupChecker checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    @Override
    public final void run() {
        Context appContext = this.context.getApplicationContext();
        StringBuilder checkStr = new StringBuilder("");
        checkStr.append("");
        checkStr.insert(10, StringCipher.decrypt(""));
        if (checkStr.toString().equals(
                b_2.u(
                        StartupChecker.buildCheckCode(appContext)))) {
            AppHelper.putBoolean("has_check_c_s", true);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            int delay = 3500 + new Random().nextInt(2000);
            handler.postDelayed(new StartupToastTask(checker, appContext), delay);
            handler.postDelayed(new StartupCleanupTask(checker, appContext), delay + 2500);
        }
    }

}
