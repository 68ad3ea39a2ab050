package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obrorio.BackendRule;
import com.obrorio.MyApplication;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PassLoginTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void passwordLoginOfANewAccountIsActivatedAndEndsInMainWithTheAccountStored() throws Exception {
        BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD);
        LoginByOnekeyActivity login = LoginFlow.openLogin();
        LoginByOtherWayActivity otherWay = LoginFlow.openOtherWay(login);

        otherWay.findViewById(R.id.tvRegister).performClick();
        String register = shadowOf(otherWay).getNextStartedActivity().getStringExtra("url");
        assertTrue(register, register.startsWith(MyApplication.VvmSettings.getPassUrl() + "/r?optype=2&"));

        ((EditText) otherWay.findViewById(R.id.acAccount)).setText(BackendRule.PHONE);
        ((EditText) otherWay.findViewById(R.id.etPassword)).setText(BackendRule.PASSWORD);
        otherWay.findViewById(R.id.btLogin).performClick();
        Intent next = LoginFlow.finishOtherWay(login, otherWay);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BackendRule.PHONE, UserInfoManager.getInstance().getUid());
        assertEquals(BackendServer.account(BackendRule.PHONE).sessionPwd, UserInfoManager.getInstance().getPwd());
    }
}
