package com.obrorio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.service.VVMService;
import com.obrorio.smack.AppIm;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the message screens, as a rule next to BackendRule: an account signed in
 * through the app's login, the app opened from its launcher as a user does, the services it starts
 * run as the system runs them (and ended after the test, as the end of the app's process ends
 * them), and a few user gestures.
 */
public final class SignedInApp extends ExternalResource {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private final BackendRule backend;
    private AppIm im;

    public SignedInApp(BackendRule backend) {
        this.backend = backend;
    }

    /** The app's process ends: its services stop and its IM connection and listeners go. */
    @Override
    protected void after() {
        if (im != null) {
            im.close();
        }
        CONTROLLERS.clear();
    }

    /**
     * Signs in, opens the main screen from the launcher (MainScreen.open) and connects the app
     * (AppIm, with the given "user:password" peers on the XMPP stand-in); the IM connection is up
     * when this returns.
     */
    public MainActivity open(String... peers) throws Exception {
        backend.signIn();
        ActivityController<MainActivity> main = MainScreen.open(0);
        CONTROLLERS.put(main.get(), main);
        // The main screen asks for VVMService, which AppIm runs as the system would.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(VVMService.class.getName()));
        im = AppIm.connect(peers);
        return main.get();
    }

    /**
     * Starts an activity as the system does: one that finishes in onCreate goes no further.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user leaves the screen (home key): it is paused and stopped. */
    public static void leave(Activity screen) {
        CONTROLLERS.get(screen).pause().stop();
    }

    /** Runs the main looper (its clock too) until the condition gives true or a value (20 s at most). */
    public static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lays the list out on a 480x800 screen, so its rows exist as views. */
    public static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The row of the laid-out list that shows that text, or null. */
    public static View rowOf(ListView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row of the list that shows that text. */
    public static void tap(ListView list, String text) {
        View row = rowOf(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps the item with that text in the menu dialog on screen (ContextMenuDialog). */
    public static void pick(int textRes) {
        ListView items = laidOut((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_id));
        String text = RuntimeEnvironment.getApplication().getString(textRes);
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(items.getItemAtPosition(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Taps the positive button of the prompt on screen (CustomDialog). */
    public static void confirm() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.sdl__positive_button).performClick();
    }

}
