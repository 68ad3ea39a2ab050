package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginInputTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void emptyOrWrongInputGivesTheCodesMessage() throws Exception {
        BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD);
        LoginByOtherWayActivity screen = LoginFlow.openOtherWay(LoginFlow.openLogin());

        assertShows(screen, R.id.btLogin, "请输入登录账号");
        ((EditText) screen.findViewById(R.id.acAccount)).setText(BackendRule.PHONE);
        assertShows(screen, R.id.btLogin, "请输入登录密码");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("wrong-password");
        assertShows(screen, R.id.btLogin, "账号或密码错误");

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edt_telnumber)).setText(BackendRule.PHONE);
        EditText code = (EditText) screen.findViewById(R.id.edt_password);
        code.setText("12345");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入动态密码", ShadowToast.getTextOfLatestToast());
        code.setText("123456");
        screen.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(() -> "动态密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", code.getText().toString());
    }

    /** Clicks the view and waits for the screen to show the message (the app's in-screen toast). */
    private static void assertShows(LoginByOtherWayActivity screen, int viewId, String message) throws Exception {
        screen.findViewById(viewId).performClick();
        Screens.waitUntil(() -> Screens.shows(screen.getWindow().getDecorView(), message));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
