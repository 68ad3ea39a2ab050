package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obrorio.BackendRule;
import com.obrorio.account.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OnekeyLoginTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void oneKeyLoginFromTheStartEndsInMainWithTheAccountStored() throws Exception {
        BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD);
        TelephonyManager phone = (TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("867530912345678");
        AppRun.chinaMobileSim();

        LoginByOnekeyActivity login = LoginFlow.openLogin();
        login.findViewById(com.obrorio.R.id.btOnekeyLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The operator's network carries the data SMS to the server and reports it sent.
        AppRun.smsReachesServer(BackendRule.PHONE);

        // The app asks the server every 2 s whether the SMS signed it in.
        Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BackendRule.PHONE, UserInfoManager.getInstance().getUid());
        assertEquals(BackendServer.account(BackendRule.PHONE).sessionPwd, UserInfoManager.getInstance().getPwd());
    }
}
