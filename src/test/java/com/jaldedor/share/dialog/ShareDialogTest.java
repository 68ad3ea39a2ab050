package com.jaldedor.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jaldedor.share.ShareLocalView;
import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.MainScreen;
import com.obrorio.ui.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.backend.Account;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theMainMenuSharesTheAppToAPlatformTheClipboardOrAnAppOfThePhone() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.ShareActivity";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        notes.nonLocalizedLabel = "便签";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        MainActivity main = MainScreen.fromStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String link = main.getString(R.string.content_share_to_url);

        Dialog dialog = share(main);
        GridView platforms = (GridView) dialog.findViewById(R.id.grid_share);
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        assertFalse(dialog.isShowing());
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        dialog = share(main);
        platforms = (GridView) dialog.findViewById(R.id.grid_share);
        platforms.performItemClick(platforms.getAdapter().getView(5, null, platforms), 5, 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        ShareLocalView phone = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ShareLocalView) {
                phone = (ShareLocalView) pager.getChildAt(i);
            }
        }
        GridView apps = (GridView) phone.getChildAt(0);
        android.view.View cell = apps.getAdapter().getView(0, null, apps);
        assertTrue(Screens.shows(cell, "便签"));
        cell.findViewById(R.id.layout_item).performClick();
        send = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.notes.ShareActivity", send.getComponent().getClassName());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    /** Opens the share dialog from the main screen's overflow menu. */
    private static Dialog share(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.vgShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
