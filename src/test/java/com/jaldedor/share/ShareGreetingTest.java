package com.jaldedor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.h5.H5Fragment;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.MainScreen;
import com.obrorio.ui.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShareGreetingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aLibraryGreetingIsSharedWithItsPageLink() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        BackendServer.addSystemGreeting("您好", "标准应答语", 3000, new byte[]{1});
        MainActivity main = MainScreen.fromStart(1);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_greeting));
        Screens.waitUntil(() -> page(tab) != null);
        WebView web = (WebView) page(tab).getView().findViewById(R.id.web_view);
        // The library page's share link, as the page navigates to it.
        String library = Screens.fetch(page(tab).getArguments().getString("com.obrorio.greeting.page.url"),
                Collections.emptyMap());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Screens.link(library, "dialog"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ShareMusicSDKView platforms = (ShareMusicSDKView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) platforms.getChildAt(0);
        View wechat = grid.getAdapter().getView(0, null, grid);
        assertTrue(Screens.shows(wechat, "微信"));
        wechat.findViewById(R.id.layout_item).performClick();
        assertFalse(dialog.isShowing());

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(Screens.fetch(text.substring(text.indexOf("http")), Collections.emptyMap()).contains("标准应答语"));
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
