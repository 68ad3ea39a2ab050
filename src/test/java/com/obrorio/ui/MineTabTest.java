package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.backend.Account;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void showsTheUnpaidAccountAndOpensItsScreens() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = Screens.open(start, MainActivity.class);
        // Past MainActivity's start-up (it selects its first tab after 300 ms), then the Mine tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();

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
    }
}
