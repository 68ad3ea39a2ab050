package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void recommendsTheAppBySmsToChosenContacts() throws Exception {
        backend.signIn();
        ContactsStandIn book = ContactsStandIn.install();
        book.add(1, "Aming", "15800000004");
        book.add(2, "Lisi", "13600000002");
        book.add(3, "Wangwu", "13000000003");
        book.add(4, "Zhangsan", "13900000001");
        CallLogStandIn calls = CallLogStandIn.install();
        calls.add("13600000002", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 60000);
        calls.add("13600000002", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 30000);
        AboutActivity about = AboutTest.openAbout();
        about.findViewById(R.string.button_recommend_friend).performClick();
        AllContanctsActivity screen = Screens.open(about, AllContanctsActivity.class);

        // First page: numbers called lately that did not answer, with a recommend button each.
        final OtherMissCallContactsFragment missed = (OtherMissCallContactsFragment) screen.fragments.get(0);
        Screens.waitUntil(() -> missed.adapter.getCount() == 1);
        View row = missed.adapter.getView(0, null, (ListView) screen.findViewById(R.id.list));
        assertEquals("最近未接电话2个", ((TextView) row.findViewById(R.id.tvIgnoreCount)).getText().toString());
        row.findViewById(R.id.tvRecommend).performClick();
        assertEquals("smsto:13600000002", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.tvAllContacts).performClick();
        final AllContanctsFragment contacts = (AllContanctsFragment) screen.fragments.get(1);
        Screens.waitUntil(() -> contacts.contacts.size() == 3); // Wangwu is not a China Mobile number
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View index = screen.findViewById(R.id.MyLetterListView01);
        float l = (12 + 0.5f) * index.getHeight() / 27; // "#", "A".."Z": L is the 13th
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, l, 0));
        assertEquals("L", ((TextView) screen.findViewById(R.id.tvLetter)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getSelectedItemPosition());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        list.getOnItemClickListener().onItemClick(list, null, 2, 2);
        contacts.actionMode.getMenu().performIdentifierAction(2, 0);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13600000002,13900000001", sms.getDataString());
        assertEquals(screen.getString(R.string.content_recommend_download), sms.getStringExtra("sms_body"));
        assertTrue(sms.getStringExtra("sms_body").endsWith(screen.getString(R.string.content_share_to_url)));
    }
}
