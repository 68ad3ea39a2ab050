package com.obrorio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldedor.log.AppLogger;

final class AboutFragmentReceiver extends BroadcastReceiver {
    private AboutFragment fragment;

    AboutFragmentReceiver(AboutFragment aboutFragment) {
        fragment = aboutFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.info("onReceive");
        // Reacts only to the action "com.obrorio.ui.AboutFragment": the menu is bound again, so the
        // "new" badges follow the stored versions. Before the view exists, nothing happens.
        if ("com.obrorio.ui.AboutFragment".equals(intent.getAction())) {
            AppLogger.info("onReceive " + intent.getAction());
            if (fragment.menuLayout != null) {
                fragment.menuLayout.refreshMenu();
            }
        }
    }
}
