package com.obrorio.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SmartReplyVoiceTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void switchedOnOnTheServer() throws Exception {
        backend.signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        settings.findViewById(R.string.content_intelligence_reply_voice).performClick();
        final IntelligenceReplyVoiceActivity screen = Screens.open(settings, IntelligenceReplyVoiceActivity.class);
        screen.findViewById(R.string.title_intelligence_reply_voice_setting).performClick();
        Screens.waitUntil(() -> !screen.pendingChange && BackendServer.account(BackendRule.PHONE).smartReplyState == 1);
        assertTrue(screen.replyVoiceItem.isSwitchChecked());
    }
}
