package com.obrorio.ui.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.ui.AppRun;
import com.obrorio.ui.CallLogContactsActivity;
import com.obrorio.ui.CallLogStandIn;
import com.obrorio.ui.ContactsStandIn;
import com.obrorio.ui.SelectContactsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static void chooseAddMethod(BlacklistContactsActivity screen, int position) {
        screen.findViewById(R.id.rl_btn_add_contacts).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_id)).performItemClick(position);
    }

    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        AppRun.settle();
    }

    @Test
    public void numberTypedByHandIsBlacklistedOnTheServer() throws Exception {
        backend.signIn();
        BlacklistContactsActivity screen = Robolectric.buildActivity(BlacklistContactsActivity.class).setup().get();
        AppRun.settle();
        chooseAddMethod(screen, 3); // 手动输入
        // A pasted number loses only its non-digits.
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etInput);
        input.setText("1380000a1111");
        assertEquals("13800001111", input.getText().toString());
        confirmLatestDialog();
        confirmLatestDialog(); // 加入黑名单?
        assertEquals("13800001111", screen.getContactItems().get(0).phoneNumber);
        assertEquals(Collections.singletonList("13800001111"), BlacklistManager.getInstance().fetchBlacklist());
    }

    @Test
    public void numberPickedFromCallLogIsBlacklisted() throws Exception {
        backend.signIn();
        CallLogStandIn callLog = CallLogStandIn.install();
        callLog.add("13700000001", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000);
        callLog.add("13700000002", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis() - 30000);
        BlacklistContactsActivity screen = Robolectric.buildActivity(BlacklistContactsActivity.class).setup().get();
        AppRun.settle();
        chooseAddMethod(screen, 0); // 从通话记录添加
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        CallLogContactsActivity picker = Robolectric.buildActivity(CallLogContactsActivity.class, pick).setup().get();
        AppRun.settle();
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(1);
        picker.onOptionsItemSelected(new RoboMenuItem(2)); // 确定
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppRun.settle();
        confirmLatestDialog();
        assertEquals(Collections.singletonList("13700000001"), BlacklistManager.getInstance().fetchBlacklist());
    }

    @Test
    public void numberPickedFromContactsIsBlacklisted() throws Exception {
        backend.signIn();
        ContactsStandIn.install().add(7, "张三", "13600000007");
        BlacklistContactsActivity screen = Robolectric.buildActivity(BlacklistContactsActivity.class).setup().get();
        AppRun.settle();
        chooseAddMethod(screen, 2); // 从联系人添加
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
        AppRun.settle();
        RecyclerView contacts = (RecyclerView) picker.findViewById(R.id.rvContacts);
        contacts.measure(0, 0);
        contacts.layout(0, 0, 480, 800);
        contacts.getChildAt(0).findViewById(R.id.vgContact).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppRun.settle();
        confirmLatestDialog();
        assertEquals(Collections.singletonList("13600000007"), BlacklistManager.getInstance().fetchBlacklist());
    }

    @Test
    public void serverListIsShownReportedAndLifted() throws Exception {
        backend.signIn();
        BlacklistManager.getInstance().addBlacklist(Collections.singletonList("13800002222"), false);
        BlacklistContactsActivity screen = Robolectric.buildActivity(BlacklistContactsActivity.class).setup().get();
        AppRun.settle();
        assertEquals("13800002222", screen.getContactItems().get(0).phoneNumber);

        ListView list = (ListView) screen.findViewById(R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        screen.onActionItemClicked(null, new RoboMenuItem(R.id.menu_report));
        confirmLatestDialog();
        List<Map<String, String>> details = BlacklistManager.queryBlacklistDetails();
        assertEquals("1", details.get(0).get("report"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        screen.onActionItemClicked(null, new RoboMenuItem(R.id.menu_liberate));
        confirmLatestDialog();
        assertTrue(screen.getContactItems().isEmpty());
        assertTrue(BlacklistManager.getInstance().fetchBlacklist().isEmpty());
    }
}
