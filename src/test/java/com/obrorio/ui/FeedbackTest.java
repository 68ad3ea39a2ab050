package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void feedbackFromTheHelpPageReachesTheServer() throws Exception {
        backend.signIn();
        AboutActivity about = AboutTest.openAbout();
        about.findViewById(R.string.button_help_center).performClick();
        WebActivity help = Screens.open(about, WebActivity.class);
        shadowOf(help).clickMenuItem(R.id.menu_feedback);
        final ProposalFeedbackActivity screen = Screens.open(help, ProposalFeedbackActivity.class);

        screen.findViewById(R.id.btn_feedback).performClick();
        assertEquals(screen.getString(R.string.toast_submit_content_not_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.ed_feedback)).setText("希望增加留言转发功能");
        screen.findViewById(R.id.btn_feedback).performClick();
        Screens.waitUntil(screen::isFinishing);
        assertEquals("希望增加留言转发功能", BackendServer.account(BackendRule.PHONE).feedback.get(0).get("content"));
    }
}
