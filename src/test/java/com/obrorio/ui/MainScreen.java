package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obrorio.R;
import com.obrorio.h5.H5Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Opens the main screen of a signed-in account as the app does on its first start: the launcher
 * StartActivity moves on to MainActivity, which first shows the old-user guide page (H5Activity,
 * type 2), whose jump button starts MainActivity again; once its start-up has run, one tab is
 * selected (Robolectric's TabHost keeps no tab buttons to tap). Also the waits and screen starts
 * the greeting and forwarding tests share.
 */
public final class MainScreen {

    private MainScreen() {
    }

    public static ActivityController<MainActivity> open(int tab) throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent intent;
        do {
            intent = next(start);
        } while (!intent.getComponent().getClassName().equals(MainActivity.class.getName()));
        // Finishes in onCreate, so it is only created.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        H5Activity page = show(first, H5Activity.class).get();
        page.findViewById(R.id.imgView_jump).performClick();
        ActivityController<MainActivity> main = show(page, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.get().selectTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The main screen that the launcher StartActivity moves on to, past any screen it opens before. */
    public static MainActivity fromStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return Screens.open(start, MainActivity.class);
    }

    /** As fromStart, past the main screen's start-up (it selects its first tab after 300 ms), on that tab. */
    public static MainActivity fromStart(int tab) {
        MainActivity main = fromStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.selectTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The next screen of the app the activity started, passing the phone app's calls (turning on
     * missed-call forwarding dials the voicemail registration code).
     */
    public static Intent next(Activity from) throws Exception {
        Intent intent;
        do {
            Screens.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent() == null);
        return intent;
    }

    /** Starts the next screen of the app the activity started; it must be of that class. */
    public static <T extends Activity> ActivityController<T> show(Activity from, Class<T> screen) throws Exception {
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
