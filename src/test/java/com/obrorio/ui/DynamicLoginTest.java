package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DynamicLoginTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void smsCodeLoginReadsTheCodeFromTheInboxAndEndsInMainWithTheAccountStored() throws Exception {
        BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD);
        SmsInbox inbox = SmsInbox.install();
        LoginByOnekeyActivity login = LoginFlow.openLogin();
        LoginByOtherWayActivity otherWay = LoginFlow.openOtherWay(login);
        ((ViewPager) otherWay.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) otherWay.findViewById(R.id.edt_telnumber)).setText(BackendRule.PHONE);
        otherWay.findViewById(R.id.btn_get_password).performClick();
        Store store = BackendServer.store();
        Screens.waitUntil(() -> !store.sentSms.isEmpty());
        // The operator delivers the server's SMS to the phone's inbox.
        inbox.deliver(MyApplication.VvmSettings.getSmsNumber(), store.sentSms.get(0).text);
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = (EditText) otherWay.findViewById(R.id.edt_password);
        assertEquals(6, code.getText().length());

        otherWay.findViewById(R.id.btn_login).performClick();
        Intent next = LoginFlow.finishOtherWay(login, otherWay);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BackendRule.PHONE, UserInfoManager.getInstance().getUid());
        assertEquals(BackendServer.account(BackendRule.PHONE).sessionPwd, UserInfoManager.getInstance().getPwd());
    }
}
