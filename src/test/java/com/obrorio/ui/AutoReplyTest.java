package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The guide, reached from the settings screen (opened as MineFragment opens it), its switch tapped. */
    private static AutoMsgGuideActivity openGuide() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        settings.findViewById(R.string.title_auto_msg_response).performClick();
        AutoMsgGuideActivity guide = Screens.open(settings, AutoMsgGuideActivity.class);
        guide.findViewById(R.id.btn_open_experience).performClick();
        return guide;
    }

    @Test
    public void switchedOnWithAMessageThatIsReadBackAndRepliesListed() throws Exception {
        backend.signIn();
        final AutoMsgGuideActivity guide = openGuide();
        Screens.waitUntil(guide::isFinishing);
        final ActivityController<AutoMsgResponseActivity> response = Screens.start(guide, AutoMsgResponseActivity.class);
        Screens.waitUntil(() -> response.get().autoMessage != null);
        assertTrue(((CompoundButton) response.get().findViewById(R.id.sSwitch)).isChecked());

        response.get().findViewById(R.id.layout_auto_msg_setting).performClick();
        AutoResponseSettingActivity setting = Screens.open(response.get(), AutoResponseSettingActivity.class);
        ((EditText) setting.findViewById(R.id.et_msg_content)).setText("在开会，稍后回电");
        shadowOf(setting).clickMenuItem(2);
        Screens.waitUntil(() -> "在开会，稍后回电".equals(BackendServer.account(BackendRule.PHONE).autoReplyMessage));
        response.pause().resume();
        Screens.waitUntil(() -> "在开会，稍后回电".equals(response.get().autoMessage));
        assertEquals(1, BackendServer.account(BackendRule.PHONE).autoReplyStatus);

        BackendServer.callMissed(BackendRule.PHONE, "13900000001");
        response.get().findViewById(R.id.tv_msg_list).performClick();
        final AutoResponseListActivity list = Screens.open(response.get(), AutoResponseListActivity.class);
        Screens.waitUntil(() -> Screens.shows(list.findViewById(R.id.rvResponseList), "13900000001"));
    }

    @Test
    public void unpaidAccountIsSentToOrder() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        AutoMsgGuideActivity guide = openGuide();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        assertEquals(BusinessManageActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, BackendServer.account(BackendRule.PHONE).autoReplyStatus);
    }
}
