package com.obrorio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obrorio.ui.LoginByOnekeyActivity;
import com.obrorio.ui.LoginByOtherWayActivity;
import com.obrorio.ui.Screens;
import com.obrorio.ui.conversation.ConversationFragment;
import com.obrorio.widget.ToastUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.Account;
import standin.backend.BackendServer;

/**
 * Test support for every job that talks to the app's backend. As a JUnit rule
 * ({@code @Rule public final BackendRule backend = new BackendRule();}) it starts the backend
 * stand-in (stubs/java/standin/backend, ports 18080 and 6174 of 127.0.0.1) once per JVM and clears
 * its state before each test. {@link #signIn()} then registers an account with the stand-in and
 * signs it in through the app's own password login (the login screen's LoginByPassFragment:
 * /login, /appactivate, PassLoginThread's /queryactivate100 and UserInfoManager.parseUserInfo),
 * so the test begins behind the app's checks with a stored, active account. Read what the server
 * holds with {@link BackendServer#account(String)} and {@link BackendServer#store()}.
 */
public final class BackendRule extends ExternalResource {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "vvm12345";

    @Override
    protected void before() {
        BackendServer.start();
        BackendServer.reset();
        // The in-screen toasts queue in one handler for the whole process: drop what earlier tests
        // in this JVM left queued (their pending hide messages went with their looper).
        ToastUtil.cancel();
        // Robolectric leaves earlier tests' screens resumed: no inbox is in front in a new start of
        // the app, so MessageNotifier notifies again.
        ConversationFragment.isForeground = false;
    }

    /** Registers PHONE (a trial account, not ordered) and signs it in; returns the server's account. */
    public Account signIn() {
        return signIn(PHONE, PASSWORD, Account.Business.TRIAL);
    }

    /** Registers the account with that business state and signs it in through the login screen. */
    public Account signIn(String phone, String password, Account.Business business) {
        Account account = BackendServer.register(phone, password, business);
        signInRegistered(phone, password);
        return account;
    }

    /** Signs in an account the server holds already (e.g. one a test ordered with BackendServer.setOrder). */
    public void signInRegistered(String phone, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByOtherWayActivity.class)
                .putExtra("failed_one_key_login", false);
        ActivityController<LoginByOtherWayActivity> controller =
                Robolectric.buildActivity(LoginByOtherWayActivity.class, intent).setup();
        LoginByOtherWayActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.acAccount)).setText(phone);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btLogin).performClick();
        try {
            Screens.waitUntil(screen::isFinishing);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals("password login of " + phone, LoginByOnekeyActivity.RESULT_LOGIN_SUCCESS,
                shadowOf(screen).getResultCode());
        controller.pause().stop().destroy();
    }
}
