package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** About as the settings menu opens it. */
    static AboutActivity openAbout() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        settings.findViewById(R.string.title_about_voice_mail).performClick();
        return Screens.open(settings, AboutActivity.class);
    }

    @Test
    public void updateCheckReportsTheServersNewerVersion() throws Exception {
        backend.signIn();
        BackendServer.offerVersion(200, "2.0.0", 0, new byte[]{1, 2, 3});
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutActivity about = openAbout();
        assertEquals("和留言 v1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        about.findViewById(R.string.button_update_version).performClick();
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.upload_version) != null);
        assertEquals("最新版本：2.0.0", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.upload_version)).getText().toString());
    }

    @Test
    public void helpAndTermsAreTheServersPages() throws Exception {
        backend.signIn();
        AboutActivity about = openAbout();
        for (int entry : new int[]{R.string.button_help_center, R.string.content_terms_and_privacy_agreement}) {
            about.findViewById(entry).performClick();
            WebActivity page = Screens.open(about, WebActivity.class);
            // Only the help page offers feedback.
            assertEquals(entry == R.string.button_help_center,
                    shadowOf(page).getOptionsMenu().findItem(R.id.menu_feedback).isVisible());
            String url = shadowOf((WebView) page.findViewById(R.id.wvHelp)).getLastLoadedUrl();
            assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
    }

    @Test
    public void functionIntroductionEndsOnItsLastPage() {
        backend.signIn();
        AboutActivity about = openAbout();
        about.findViewById(R.string.button_function_introduce).performClick();
        GuideActivity guide = Screens.open(about, GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View back = guide.findViewById(R.id.btGuideStart);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("返回", ((TextView) back).getText().toString());
        back.performClick();
        assertTrue(guide.isFinishing());
    }
}
