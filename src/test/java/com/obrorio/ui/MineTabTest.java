package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.h5.H5Activity;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Account;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void showsTheUnpaidAccountAndOpensItsScreens() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        MainActivity main = MainScreen.fromStart(2);

        assertEquals("138****8000", ((TextView) main.findViewById(R.id.tvAccount)).getText().toString());
        assertEquals(main.getString(R.string.content_no_order_state_des),
                ((TextView) main.findViewById(R.id.tvDes)).getText().toString());
        assertEquals(main.getString(R.string.content_no_open),
                ((TextView) main.findViewById(R.id.tvVoiceEmailOpen)).getText().toString());
        int[] entries = {R.id.vgBusiness, R.id.vgVoiceMail, R.id.vgContextualModel, R.id.vgSetting};
        Class<?>[] screens = {BusinessManageActivity.class, CallForwardActivity.class,
                ContextualModelActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // 健康指数 opens the server's health index page (clientauth, ctype 7).
        main.findViewById(R.id.vgHealthIndex).performClick();
        assertTrue(Screens.fetch(shadowOf(main).getNextStartedActivity().getStringExtra(H5Activity.EXTRA_URL),
                Collections.emptyMap()).contains("<title>健康指数</title>"));
    }
}
