package com.obrorio.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.ui.fragment.GreetingPageFragment;
import com.obrorio.widget.BadgeView;
import com.obrorio.widget.OverflowMenu;
import com.obrorio.smack.XmppPeer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String CONTACT = "13800000002";

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final SignedInApp app = new SignedInApp(backend);

    @Test
    public void tabsUnreadBadgeSearchOverlayAndOverflowMenu() throws Exception {
        MainActivity main = app.open(CONTACT + ":" + CONTACT);
        main.selectTab(1);
        SignedInApp.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)
                instanceof GreetingPageFragment);
        main.selectTab(2);
        SignedInApp.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)
                instanceof MineFragment);
        main.selectTab(0);

        // A contact's message is counted on the inbox tab with the other unread ones.
        MessageManager store = VvmManager.getInstance().getMessageHandler();
        XmppPeer contact = new XmppPeer(CONTACT, CONTACT);
        contact.send(UserInfoManager.getInstance().getUid(), "<v><ver>2.0</ver><type>1</type><mtype>0</mtype>"
                + "<seq>m1</seq><time>" + System.currentTimeMillis() + "</time><msg>你好</msg></v>");
        BadgeView badge = badgeOf(main.findViewById(android.R.id.tabhost));
        SignedInApp.await(() -> store.existsThread("m1") && badge.getVisibility() == View.VISIBLE
                && String.valueOf(store.countUnread(false)).equals(badge.getText().toString()));

        // The inbox's search opens the overlay; the title bar's back closes it.
        View inbox = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        inbox.findViewById(R.id.menu_search).performClick();
        SignedInApp.await(() -> main.getSupportFragmentManager().findFragmentByTag("search"));
        inbox.findViewById(R.id.ivBack).performClick();
        SignedInApp.await(() -> main.getSupportFragmentManager().findFragmentByTag("search") == null);

        // The menu key opens the overflow menu.
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof OverflowMenu && menu.isShowing());
        contact.disconnect();
    }

    private static BadgeView badgeOf(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BadgeView badge = badgeOf(((ViewGroup) view).getChildAt(i));
                if (badge != null) {
                    return badge;
                }
            }
        }
        return null;
    }
}
