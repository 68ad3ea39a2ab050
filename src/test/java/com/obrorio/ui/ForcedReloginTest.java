package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.event.LoginStatus;
import com.obrorio.service.VVMService;
import com.obrorio.smack.ConnectionService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Account;
import standin.backend.BackendServer;

/**
 * The server refuses the stored password when the app checks it before connecting: 100 (the
 * account signed in elsewhere) leads to one-key login, 1201 (no login for 30 days) to the other
 * ways.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedReloginTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private ServiceController<ConnectionService> im;

    @After
    public void stopConnection() {
        if (im != null) {
            im.destroy();
        }
    }

    @Test
    public void signedInElsewhereLeadsToOneKeyLogin() throws Exception {
        MainActivity main = openMain();
        BackendServer.account(BackendRule.PHONE).sessionPwd = "the session of another phone";
        Dialog dialog = connect(LoginStatus.LOGGED_IN_ELSEWHERE.getMessage());
        assertEquals(LoginByOnekeyActivity.class.getName(), answer(dialog, main, R.id.sdl__positive_button));
        assertEquals("", UserInfoManager.getInstance().getPwd());
    }

    @Test
    public void noLoginFor30DaysLeadsToTheOtherWays() throws Exception {
        MainActivity main = openMain();
        BackendServer.account(BackendRule.PHONE).sessionTime -= 31L * 24 * 3600 * 1000;
        Dialog dialog = connect(LoginStatus.RELOGIN_REQUIRED.getMessage());
        assertEquals(LoginByOtherWayActivity.class.getName(), answer(dialog, main, R.id.sdl__positive_button));
    }

    private MainActivity openMain() {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        return MainScreen.fromStart();
    }

    /**
     * The system runs the services the logged-in app starts (VVMService, and ConnectionService,
     * which it binds); returns the dialog with the message the screen shows once the server has
     * answered.
     */
    private Dialog connect(String message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        im = Robolectric.buildService(ConnectionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ConnectionService.class), im.get().onBind(null));
        Robolectric.buildService(VVMService.class, new Intent(app, VVMService.class)).create().startCommand(0, 1);
        Dialog[] shown = new Dialog[1];
        Screens.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && Screens.shows(dialog.getWindow().getDecorView(), message)) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static String answer(Dialog dialog, MainActivity main, int button) {
        dialog.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
