package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Account;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void logoutFromSettingsForgetsTheAccountAndReturnsToLogin() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        MainActivity main = MainScreen.fromStart(2);
        main.findViewById(R.id.vgSetting).performClick();
        Intent settingIntent = shadowOf(main).peekNextStartedActivity();
        SettingActivity setting = Screens.open(main, SettingActivity.class);

        setting.findViewById(R.id.btExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        shadowOf(main).receiveResult(settingIntent, shadowOf(setting).getResultCode(), null);

        assertEquals(LoginByOnekeyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", UserInfoManager.getInstance().getPwd());
        // The next start of the app goes to login.
        LoginFlow.openLogin();
    }
}
