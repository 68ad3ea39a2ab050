package com.obrorio.ui;

import static com.obrorio.ui.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.h5.H5Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;


import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContextualModelDetailActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aModesRepeatDaysAndGreetingFromTheLibraryPageAreSaved() throws Exception {
        String meetingVoice = BackendServer.addSystemGreeting("开会中", "会议应答语", 3000, new byte[]{1});
        Account account = BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD);
        account.unreachableForward = true;
        backend.signInRegistered(BackendRule.PHONE, BackendRule.PASSWORD);
        // As the Mine tab opens it.
        ContextualModelActivity list = Robolectric.buildActivity(ContextualModelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContextualModelActivity.class)).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvContextualModel);
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        rows.getChildAt(2).findViewById(R.id.vgItem).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        ContextualModelDetailActivity detail =
                Robolectric.buildActivity(ContextualModelDetailActivity.class, toDetail).setup().get();

        // The sleep mode repeats on work days; the weekend is picked instead.
        detail.findViewById(R.id.vgRepeat).performClick();
        ListView days = (ListView) ContextualScreens.latestDialog().findViewById(R.id.lvDays);
        shadowOf(days).populateItems();
        for (int day = 0; day < 7; day++) {
            ((View) days.getChildAt(day).findViewById(R.id.tvTitle).getParent()).performClick();
        }
        ContextualScreens.clickDialogButton(R.id.sdl__positive_button);
        assertEquals(detail.getString(R.string.content_weekend),
                ((TextView) detail.findViewById(R.id.tvRepeat)).getText().toString());

        detail.findViewById(R.id.tvExchange).performClick();
        H5Activity library = Robolectric.buildActivity(H5Activity.class, ContextualScreens.started(detail)).setup().get();
        WebView web = (WebView) library.findViewById(R.id.web_view);
        ShadowWebView browser = shadowOf(web);
        String html = Screens.fetch(browser.getLastLoadedUrl(), browser.getLastAdditionalHttpHeaders());
        browser.getWebViewClient().shouldOverrideUrlLoading(web, Screens.link(html, "setconmodvox"));
        waitUntil(() -> "开会中".equals(((TextView) detail.findViewById(R.id.rvvVoice).findViewById(R.id.tvName)).getText().toString()));

        shadowOf(detail).clickMenuItem(2);
        shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Account.Contextual sleep = account.contextuals.get(2);
        waitUntil(() -> meetingVoice.equals(sleep.fileId));
        assertEquals("6,7", sleep.retime);
    }
}
