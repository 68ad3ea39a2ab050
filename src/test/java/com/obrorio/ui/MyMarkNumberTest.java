package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.CallLog;
import android.widget.GridView;
import android.widget.ListView;

import com.lornelia.data.NumberMarkManager;
import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.data.model.LatelyStrangeNumber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyMarkNumberTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void strangerFromCallLogIsMarkedAndLeavesTheList() throws Exception {
        backend.signIn();
        CallLogStandIn callLog = CallLogStandIn.install();
        callLog.add("13700000001", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000);
        callLog.add("13700000002", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis() - 30000);
        callLog.add("13700000003", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 20000);
        MarkLatelyStrangeNumberActivity screen = Robolectric.buildActivity(MarkLatelyStrangeNumberActivity.class).setup().get();
        AppRun.settle();
        assertEquals(2, screen.strangeNumbers.size());

        shadowOf((ListView) screen.findViewById(R.id.lvLatelyStrangeNumber)).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView types = (GridView) dialog.findViewById(R.id.gvMarkType);
        shadowOf(types).populateItems();
        types.performItemClick(types.getChildAt(1), 1, 0); // 广告推销
        dialog.findViewById(R.id.tvConfirm).performClick();
        AppRun.settle();
        assertEquals(1, screen.strangeNumbers.size());
        assertEquals("13700000001", ((LatelyStrangeNumber) screen.strangeNumbers.get(0)).getNumber());
    }

    @Test
    public void clearedMarkIsGoneFromTheServer() throws Exception {
        backend.signIn();
        NumberMarkManager.getInstance().uploadNumbers("13700000005", 10, new AppRun.Ignore());
        AppRun.settle();
        MyMarkNumberActivity screen = Robolectric.buildActivity(MyMarkNumberActivity.class).setup().get();
        AppRun.settle();
        assertEquals(1, screen.markNumbers.size());

        ListView list = (ListView) screen.findViewById(R.id.lvMarkNumber);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_id)).performItemClick(1); // 取消标记
        AppRun.settle();
        assertTrue(screen.markNumbers.isEmpty());
        shadowOf(screen).clickMenuItem(R.id.menu_refresh);
        AppRun.settle();
        assertTrue(screen.markNumbers.isEmpty());
    }
}
