package com.obrorio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrorio.task.ThreadPools;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test support: runs the main looper while the app's background work ends, finds shown texts, and reads the stand-in's pages. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (the app's network calls run on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the app's thread pool (ThreadPools) has no task left. */
    static void settle() throws Exception {
        waitUntil(() -> {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.getExecutor();
            return pool == null || (pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the activity started last (the intent the app built), skipping others. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return start(from, screen).get();
    }

    /** As open, giving the screen's controller. */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not open " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Whether a shown view of the window (dialogs and toasts included) has this text. */
    public static boolean shows(View root, CharSequence text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the WebView shows for that address: the page as the stand-in serves it. */
    public static String fetch(String address, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The page's link to that vvm:// action, as the WebView would navigate to it. */
    public static String link(String html, String action) {
        Matcher matcher = Pattern.compile("href=\"(vvm://[^\"]*/" + action + "\\?[^\"]*)\"").matcher(html);
        Assert.assertTrue(action, matcher.find());
        return matcher.group(1).replace("&amp;", "&");
    }
}
