package com.obrorio.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.data.model.MarkNumber;
import com.obrorio.ui.AppRun;
import com.obrorio.ui.MyMarkNumberActivity;
import com.obrorio.ui.SettingActivity;
import com.obrorio.ui.TransferManagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarkFromChatTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void markReachesServerAndComesBackInPrivateSync() throws Exception {
        backend.signIn();
        Intent chatIntent = new Intent().putExtra("extra_contact_number", "13912345678");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        AppRun.settle();
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(2).performClick(); // 标记号码
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView types = (GridView) dialog.findViewById(R.id.gvMarkType);
        shadowOf(types).populateItems();
        types.performItemClick(types.getChildAt(2), 2, 0); // 诈骗电话
        dialog.findViewById(R.id.tvConfirm).performClick();
        AppRun.settle();

        // The refresh replaces the local private marks with the server's private library.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.string.menu_transfer_manager).performClick();
        TransferManagerActivity transfer = Robolectric.buildActivity(TransferManagerActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        transfer.findViewById(R.string.content_my_mark_number).performClick();
        MyMarkNumberActivity marks = Robolectric.buildActivity(MyMarkNumberActivity.class,
                shadowOf(transfer).getNextStartedActivity()).setup().get();
        shadowOf(marks).clickMenuItem(R.id.menu_refresh);
        AppRun.settle();
        ListView list = (ListView) marks.findViewById(R.id.lvMarkNumber);
        assertEquals(1, list.getAdapter().getCount());
        MarkNumber mark = (MarkNumber) list.getAdapter().getItem(0);
        assertEquals("13912345678", mark.getNumber());
        assertEquals("诈骗电话", mark.getMarkName());
    }
}
