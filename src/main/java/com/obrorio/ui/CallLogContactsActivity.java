package com.obrorio.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.model.CallLogContact;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.adapter.CallLogContactAdapter;
import com.obrorio.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 从通话记录选择号码（黑名单“从通话记录添加”）。每个号码一行、最近的在前，点选后用“确定”
 * 以 "select_numbers"（ArrayList&lt;String&gt;）和 RESULT_OK 返回。
 */
public class CallLogContactsActivity extends BaseActionBarActivity {

    private static final int MENU_CONFIRM = 2;

    CallLogContactAdapter adapter;
    /**
     * One entry per number of the call log, filled on the loader's thread.
     */
    List<CallLogContact> callLogContacts = new ArrayList<>();
    Handler loadHandler = new CallLogContactsHandler(this);
    private ListView listView;
    private View emptyView;

    /**
     * Reads the call log, newest first, keeping the first (latest) call of each number. Runs on
     * the loader's thread.
     */
    static void prepareLoading(CallLogContactsActivity activity) {
        List<CallLogContact> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(Calls.CONTENT_URI,
                    new String[]{Calls.NUMBER, Calls.DATE, Calls.DURATION}, null, null,
                    Calls.DATE + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = android.support.v4.app.b_2.w(
                            cursor.getString(cursor.getColumnIndexOrThrow(Calls.NUMBER)));
                    if (TextUtils.isEmpty(number) || !seen.add(number)) {
                        continue;
                    }
                    long time = cursor.getLong(cursor.getColumnIndexOrThrow(Calls.DATE));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(Calls.DURATION));
                    list.add(new CallLogContact(number, time, duration));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AppLogger.info("call log numbers " + list.size());
        activity.callLogContacts = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_add_from_call_log);
        setContentView(R.layout.activity_call_log_contacts);

        listView = (ListView) findViewById(R.id.list);
        emptyView = findViewById(R.id.empty);
        adapter = new CallLogContactAdapter(R.layout.item_contact_call_log);
        // Rows are always pickable here, so their check boxes show.
        adapter.setSelectionMode(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CallLogContactsItemClickListener(this));

        showLoading(getString(R.string.content_dialog_loading_wait));
        ThreadPools.execute(new CallLogContactsLoader(this));
    }

    /**
     * Shows the empty view while there is nothing to pick, and ends the loading spinner.
     */
    final void refreshEmptyState() {
        hideLoading();
        boolean empty = adapter.getCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_CONFIRM, 0, "确定"), MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CONFIRM) {
            List<String> selected = adapter.getSelectedItems();
            if (selected.isEmpty()) {
                showToastRes(R.string.toast_select_contact);
                return true;
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("select_numbers", new ArrayList<>(selected));
            setResult(Activity.RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected final void exitScreen() {
        finish();
    }
}
