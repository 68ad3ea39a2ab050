package com.obrorio.startup;

import android.content.Context;
import android.widget.Toast;

final class StartupToastTask implements Runnable {

    private StartupChecker checker;

    private Context context;

    StartupToastTask(StartupChecker checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    @Override
    public final void run() {
        Toast.makeText(this.context, checker.readCheckToken(), Toast.LENGTH_SHORT).show();
    }

}
