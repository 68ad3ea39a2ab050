package com.obrorio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.obrorio.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Test support for the scene-mode screens: the way in from the app's start, the one-key switch. */
final class ContextualScreens {

    private ContextualScreens() {
    }

    /**
     * Starts the app as the launcher does and returns its main screen on the Mine tab; a trial
     * account's first entry opens the old-user guide and leaves, so the app is started again.
     */
    static MainActivity mineTab() {
        for (int starts = 0; starts < 2; starts++) {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent intent = shadowOf(start).getNextStartedActivity();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).create();
            if (!main.get().isFinishing()) {
                main.start().resume().visible();
                // Past its start-up (it selects its first tab after 300 ms), then the Mine tab.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
                shadowOf(Looper.getMainLooper()).idle();
                return main.get();
            }
        }
        throw new AssertionError("MainActivity did not stay");
    }

    /** The screen that the activity started last (the intent the app built). */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    static void clickDialogButton(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /**
     * Confirms OneKeySwitcher's dialog on a phone with a China Mobile SIM; the operator's gateway
     * passes the switch SMS to the stand-in, the phone reports it sent, and the app polls the
     * server for the result.
     */
    static void switchToOneKey(String phone) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        AppRun.chinaMobileSim();
        clickDialogButton(R.id.sdl__positive_button);
        AppRun.smsReachesServer(phone);
        shadowOf(Looper.getMainLooper()).idle();
        // The first poll runs 2 s after the SMS was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
