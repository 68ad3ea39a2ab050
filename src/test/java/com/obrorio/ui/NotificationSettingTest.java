package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The notification switches kept on the phone (all but the master switch and the server's SMS notify). */
    private static final int[] LOCAL = {R.id.cb_isshake, R.id.cb_notity, R.id.cb_noDisturb, R.id.cb_isautomatic_message};

    /** The settings screen as the app reaches it: launcher, main screen, Mine tab, 设置. */
    static SettingActivity settingsFromStart() {
        MainActivity main = MainScreen.fromStart(2);
        main.findViewById(R.id.vgSetting).performClick();
        return Screens.open(main, SettingActivity.class);
    }

    /** Opens the notification screen from settings and waits for the server's SMS-notify state. */
    private static NotifycationSettingActivity open(SettingActivity settings) throws Exception {
        settings.findViewById(R.string.title_new_message_notify).performClick();
        NotifycationSettingActivity screen = Screens.open(settings, NotifycationSettingActivity.class);
        Screens.settle();
        return screen;
    }

    @Test
    public void smsSwitchShowsTheServersState() throws Exception {
        BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL).smsNotify = false;
        backend.signInRegistered(BackendRule.PHONE, BackendRule.PASSWORD);
        // Turned on elsewhere after this phone signed in.
        BackendServer.account(BackendRule.PHONE).smsNotify = true;
        NotifycationSettingActivity screen = open(settingsFromStart());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.cb_smsNotify)).isChecked());
    }

    @Test
    public void localAndServerSwitchesRoundTrip() throws Exception {
        BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL).smsNotify = false;
        backend.signInRegistered(BackendRule.PHONE, BackendRule.PASSWORD);
        SettingActivity settings = settingsFromStart();
        NotifycationSettingActivity screen = open(settings);
        boolean[] was = new boolean[LOCAL.length];
        for (int i = 0; i < LOCAL.length; i++) {
            was[i] = ((SwitchCompat) screen.findViewById(LOCAL[i])).isChecked();
            screen.findViewById(LOCAL[i]).performClick();
        }
        screen.findViewById(R.id.cb_smsNotify).performClick();
        Screens.settle();
        assertTrue(BackendServer.account(BackendRule.PHONE).smsNotify);

        screen = open(settings);
        for (int i = 0; i < LOCAL.length; i++) {
            assertEquals(screen.getResources().getResourceEntryName(LOCAL[i]), !was[i],
                    ((SwitchCompat) screen.findViewById(LOCAL[i])).isChecked());
        }
        SwitchCompat smsNotify = (SwitchCompat) screen.findViewById(R.id.cb_smsNotify);
        assertTrue(smsNotify.isChecked());
        smsNotify.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Screens.settle();
        assertFalse(BackendServer.account(BackendRule.PHONE).smsNotify);

        // The master switch turns the others off and disables them.
        screen.findViewById(R.id.cb_isReceiveNewMessageNotify).performClick();
        screen = open(settings);
        assertFalse(((SwitchCompat) screen.findViewById(R.id.cb_isReceiveNewMessageNotify)).isChecked());
        assertFalse(screen.findViewById(R.id.cb_isshake).isEnabled());
    }
}
