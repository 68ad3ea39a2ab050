package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.h5.H5Fragment;
import com.obrorio.ui.fragment.GreetingPageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;


import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GreetingPageTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void greetingTabListsTheLibraryPagesAndItsPageSetsPlaysAndBindsAGreeting() throws Exception {
        Account account = backend.signIn();
        String hello = BackendServer.addSystemGreeting("您好", "标准应答语", 3000, new byte[]{1});
        // The account already forwards missed calls (the job CallForwardTest runs on its screen).
        VvmManager.getInstance().getCallForwardManager().setMissedCallForward(true);
        ActivityController<MainActivity> screen = MainScreen.open(1);
        MainActivity main = screen.get();
        GreetingPageFragment tab = (GreetingPageFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.title_greeting));
        Screens.waitUntil(() -> page(tab) != null);
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("系统应答语", pager.getAdapter().getPageTitle(0));
        assertEquals("自录", pager.getAdapter().getPageTitle(1));

        WebView web = (WebView) page(tab).getView().findViewById(R.id.web_view);
        ShadowWebView browser = shadowOf(web);
        String html = Screens.fetch(browser.getLastLoadedUrl(), browser.getLastAdditionalHttpHeaders());
        assertTrue(html, html.contains("您好"));

        browser.getWebViewClient().shouldOverrideUrlLoading(web, Screens.link(html, "playvox"));
        assertTrue(browser.getLastLoadedUrl().startsWith("javascript:clientimgplayvox("));
        browser.getWebViewClient().shouldOverrideUrlLoading(web, Screens.link(html, "setvox"));
        String done = main.getString(R.string.toast_set_greeting_succeed);
        Screens.waitUntil(() -> Screens.shows(main.getWindow().getDecorView(), done));
        assertEquals(hello, account.selectedVox);
        assertEquals("javascript:clientsetvox('" + hello + "','1')", browser.getLastLoadedUrl());

        browser.getWebViewClient().shouldOverrideUrlLoading(web,
                "vvm://vvm.client/action/setvoxcontact?fileid=" + hello + "&title=%E6%82%A8%E5%A5%BD");
        Intent select = MainScreen.next(main);
        assertEquals(SelectContactsActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(select.getExtras().toString().contains(hello));
        // Leaving the main screen takes its toasts away (their queue outlives the test).
        screen.pause();
    }

    private static H5Fragment page(Fragment tab) {
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof H5Fragment && page.getView() != null) {
                return (H5Fragment) page;
            }
        }
        return null;
    }
}
