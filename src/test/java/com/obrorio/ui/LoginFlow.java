package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Test support: the login screens as the app opens them, from its launcher StartActivity. */
final class LoginFlow {

    private LoginFlow() {
    }

    /** Starts the launcher with no logged-in account and opens the screen it moves on to. */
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
    static Intent finishOtherWay(LoginByOnekeyActivity login, LoginByOtherWayActivity otherWay) throws Exception {
        Screens.waitUntil(otherWay::isFinishing);
        shadowOf(login).receiveResult(otherWay.getIntent(), shadowOf(otherWay).getResultCode(), null);
        return shadowOf(login).getNextStartedActivity();
    }
}
