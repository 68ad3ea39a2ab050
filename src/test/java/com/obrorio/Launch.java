package com.obrorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrorio.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The README's start command (mvn -B -q test -Dtest=Launch): Robolectric, the app's Android host,
 * creates MyApplication from the manifest, runs the services it starts and launches the launcher
 * activity; the main looper then runs, and each screen the app moves on to is started in turn and
 * printed with the texts it shows. The backend stand-in runs in-process, holding the account
 * -Dvvm.phone / -Dvvm.password (default BackendRule.PHONE / PASSWORD).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // The app's backend (stubs/java/standin/backend), with one account to sign in with.
        BackendServer.start();
        BackendServer.register(System.getProperty("vvm.phone", BackendRule.PHONE),
                System.getProperty("vvm.password", BackendRule.PASSWORD));
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1);
            System.out.println("service started: " + service.getComponent().getShortClassName());
        }
        Intent intent = new Intent(app, StartActivity.class);
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            System.out.println("screen: " + activity.getClass().getSimpleName() + " shows " + texts(activity));
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                System.out.println(activity.getClass().getSimpleName() + " moved on to "
                        + intent.getComponent().getShortClassName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        return (Class<? extends Activity>) componentClass(intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Service> serviceClass(Intent intent) {
        return (Class<? extends android.app.Service>) componentClass(intent);
    }

    private static Class<?> componentClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> texts(Activity activity) {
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
