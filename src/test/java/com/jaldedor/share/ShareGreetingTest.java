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

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShareGreetingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aLibraryGreetingIsSharedWithItsPageLink() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        String hello = BackendServer.addSystemGreeting("您好", "标准应答语", 3000, new byte[]{1});
        String audio = BackendServer.store().library.get(0).url;
        MainActivity main = MainScreen.fromStart(1);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_greeting));
        Screens.waitUntil(() -> page(tab) != null);
        WebView web = (WebView) page(tab).getView().findViewById(R.id.web_view);
        // The library page's share action, as the page navigates to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vvm://vvm.client/action/dialog?type=2&sharecont="
                + URLEncoder.encode("您好", "UTF-8") + "&playpath=" + URLEncoder.encode(audio, "UTF-8") + "&fileid=" + hello);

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
        String link = text.substring(text.indexOf("http"));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("标准应答语"));
        }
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
