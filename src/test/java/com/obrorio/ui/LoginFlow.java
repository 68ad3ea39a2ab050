package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The login screens as the app opens them, from its launcher StartActivity. */
final class LoginFlow {

    private LoginFlow() {
    }

    /** Starts the launcher with no stored account and opens the screen it moves on to. */
    static LoginByOnekeyActivity openLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginByOnekeyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginByOnekeyActivity.class, intent).setup().get();
    }

    /** Opens the other ways from the one-key screen's link, as a screen started for its result. */
    static LoginByOtherWayActivity openOtherWay(LoginByOnekeyActivity login) {
        login.findViewById(com.obrorio.R.id.tvOtherWayLogin).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(LoginByOtherWayActivity.class, intent).setup().get();
    }

    /**
     * Waits for the other-way screen to finish, hands its result to the one-key screen that
     * started it and returns the screen that one moves on to.
     */
    static Intent finishOtherWay(LoginByOnekeyActivity login, LoginByOtherWayActivity otherWay)
            throws InterruptedException {
        waitUntil(otherWay, Duration.ZERO);
        shadowOf(login).receiveResult(otherWay.getIntent(), shadowOf(otherWay).getResultCode(), null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Runs the main looper (the clock moving by step each round) while the app's threads work,
     * until the activity starts another screen or finishes, or 20 s have passed; returns the
     * intent of the screen it started, if any.
     */
    static Intent waitUntil(Activity activity, Duration step) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && !activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The texts the screen shows (the app's in-screen toasts among them). */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
