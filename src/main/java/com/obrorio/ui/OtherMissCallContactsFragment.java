/*
 * Lists contacts whose outgoing calls in the last ten days were not connected, ordered by how many
 * such calls each had, with keyword search and a multi-select action mode. loadMissCallNumbers
 * makes a blocking call-log query, fills callCounts and posts the numbers as INIT_DATA.
 * handleMessage sorts those numbers by count and asks ContactsManager to resolve them
 * asynchronously. search either restores the full contacts list or runs OtherMissCallSearchTask,
 * and handleMessage applies a SEARCH_MESSAGE result only while a keyword is set. contacts,
 * callCounts and keyword are shared between these steps.
 */
package com.obrorio.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.adapter.OtherMissCallAdapter;
import com.obrorio.util.AppHelper;
import com.obrorio.util.PhoneNumbers;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.widget.ActionModeTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OtherMissCallContactsFragment extends BaseFragment {
    /**
     * The what codes that handleMessage handles: INIT_DATA carries a List of numbers and
     * SEARCH_MESSAGE carries a SimpleContactList.
     */
    static final int INIT_DATA = 1;
    static final int SEARCH_MESSAGE = 2;

    ActionModeTitleView titleView;
    ActionMode actionMode;

    AllContanctsActivity activity;
    OtherMissCallAdapter adapter;
    private ListView listView;
    List<SimpleContact> contacts;
    /**
     * Maps a normalized number to its count of matching calls; loadMissCallNumbers writes it and
     * the sort in handleMessage reads it, and onCreateView must create it before any load runs.
     */
    Map<String, Integer> callCounts;
    View emptyView;
    private TextView searchEmptyTip;
    private Runnable searchRunnable;
    private String keyword;// 搜索内容

    /**
     * The title view is built once and reused; its title shows the adapter's current selection
     * count.
     */
    void startActionMode() {
        actionMode = activity.startSupportActionMode(new OtherMissCallActionModeCallback(this));
        if (titleView == null) {
            titleView = new ActionModeTitleView(activity);
            titleView.setOnTitleClickListener(new OtherMissCallTitleViewListener(this));
            titleView.setShowPopupWindow(false);
        }
        titleView.setTitle("选择" + adapter.getSelectedCount());
        actionMode.setCustomView(titleView);
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
    }

    // 统计最近10天拨出未接通的号码及次数
    void loadMissCallNumbers() {
        // Each distinct number appears once, in first-seen order; with the date DESC sort that
        // means most recent call first.
        List<String> numbers = new ArrayList<>();
        try {
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = CallLog.Calls.CONTENT_URI;
            String[] projection = {"number", "name", "type", "date", "duration"};
            String[] selectionArgs = new String[3];
            selectionArgs[0] = "2";
            selectionArgs[1] = "0";
            // Cutoff is ten calendar days before now, for example the 15th at 09:00 gives the 5th
            // at 09:00; only rows dated after it are kept.
            long currentTimeMillis = System.currentTimeMillis();
            AppLogger.info("date " + new Date(currentTimeMillis));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTimeMillis);
            calendar.add(Calendar.DATE, -10);
            long startTime = calendar.getTimeInMillis();
            AppLogger.info("before " + new Date(startTime));
            selectionArgs[2] = String.valueOf(startTime);
            // Selection keeps rows whose type equals the first argument, whose duration is zero
            // and whose date is after the cutoff, newest first.
            Cursor cursor = resolver.query(uri, projection, "type=? and duration=? and date>?", selectionArgs, "date DESC");
            if (cursor != null) {
                try {
                AppLogger.info("getCount " + cursor.getCount() + " getColumnCount " + cursor.getColumnCount());
                while (cursor.moveToNext()) {
                    String rawNumber = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                    String number = android.support.v4.app.b_2.w(rawNumber);
                    // Only valid numbers that the contact store resolves to a contact (contact id of
                    // zero or more) are counted.
                    if (PhoneNumbers.isMobileNumber(number) && ContactsManager.getInstance().getContact(number).contactId >= 0L) {
                        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                        String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                        // On the first sighting the count is seeded with 0 and then incremented,
                        // so a number seen three times ends at 3.
                        if (!numbers.contains(number)) {
                            callCounts.put(number, 0);
                            numbers.add(number);
                        }
                        callCounts.put(number, callCounts.get(number).intValue() + 1);
                        AppLogger.info("number " + rawNumber + " type " + type + " date " + date
                                + " duration " + duration);
                    }
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getHandler().sendMessage(getHandler().obtainMessage(INIT_DATA, numbers));
        AppLogger.info("callCount " + callCounts);
        AppLogger.info("numbers " + numbers);
    }

    /**
     * Leaves selection mode, clears the selected items and redraws the list.
     */
    void exitEditMode() {
        adapter.setEditMode(false);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case INIT_DATA: {
                AppLogger.info("INIT_DATA");
                if (msg.obj != null) {
                    contacts.clear();
                    List<String> num = (List<String>) msg.obj;
                    List<String> numbers;
                    // Insertion sort by descending count: each number goes before the first entry
                    // with a strictly lower count, or at the end. For num [A,B,C] with counts A=1,
                    // B=3, C=1: [A], then B goes first giving [B,A], then C ties with A and is
                    // appended, giving [B,A,C]. Ties keep their recency order.
                    if (num.isEmpty()) {
                        numbers = num;
                    } else {
                        numbers = new LinkedList<String>();
                        numbers.add(num.get(0));
                        AppLogger.info("num.size() " + num.size() + " num " + num);
                        // 按呼叫次数从多到少排序
                        for (int i = 1; i < num.size(); i++) {
                            for (int n = 0; n < numbers.size(); n++) {
                                if (callCounts.get(num.get(i)) > callCounts.get(numbers.get(n))) {
                                    numbers.add(n, num.get(i));
                                    break;
                                } else if (n == numbers.size() - 1) {
                                    numbers.add(numbers.size(), num.get(i));
                                    break;
                                }
                            }
                        }
                        AppLogger.info("numbers.size() " + numbers.size() + " numbers " + numbers);
                    }

                    // With no numbers there is nothing to resolve, so the empty view is shown and
                    // loading is hidden here; otherwise the contact lookup is asynchronous.
                    if (!numbers.isEmpty()) {
                        ContactsManager.getInstance().getContactsAsync(numbers,
                                new OtherMissCallContactsCallback(this));
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        activity.hideLoading();
                    }
                }
                break;
            }
            case SEARCH_MESSAGE:
                if (msg.obj != null) {
                    SimpleContactList contactList = (SimpleContactList) msg.obj;
                    // An empty search result shows the search tip and hides the general empty
                    // view, so only one message appears.
                    if (contactList.isEmpty()) {
                        searchEmptyTip.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        searchEmptyTip.setVisibility(View.GONE);
                    }
                    // A result that arrives after the keyword was cleared is ignored, so it does
                    // not replace the full list that search restored.
                    if (!TextUtils.isEmpty(keyword)) {
                        List<SimpleContact> matchContacts = AppHelper.matchContacts(contacts, contactList);
                        adapter.setShowIgnoreCount(true);
                        adapter.setHighlightKey(this.keyword);
                        adapter.setItemListener(contactList);
                        adapter.setItems(matchContacts);

                    }
                }
                // Loading is hidden for every search message, whether or not its result was
                // applied.
                activity.hideLoading();
                break;
        }
    }

    public static OtherMissCallContactsFragment newInstance() {
        return new OtherMissCallContactsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an AllContanctsActivity; any other activity makes this cast throw.
        this.activity = (AllContanctsActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_other_miss_call_contacts, null);
        contacts = new ArrayList<>();
        callCounts = new HashMap<>();
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(new OtherMissCallItemClickListener(this));
        listView.setOnItemLongClickListener(new OtherMissCallItemLongClickListener(this));
        adapter = new OtherMissCallAdapter(R.layout.item_other_miss_call_contact);
        listView.setAdapter(adapter);
        emptyView = rootView.findViewById(R.id.vgEmpty);
        searchEmptyTip = (TextView) rootView.findViewById(R.id.tvSearchEmptyTip);

        // Loading is shown before the reload task starts; the empty branch of INIT_DATA hides it.
        activity.showLoading("");
        ThreadPools.execute(new OtherMissCallReloadTask(this));
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing if the action mode was never started.
     */
    public final void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * The trimmed text becomes the shared keyword. Empty text restores the full contacts list and
     * shows the empty view if that list has no items; otherwise the search runs on a pool thread.
     */
    public final void search(String text) {
        this.keyword = text.trim();
        if (TextUtils.isEmpty(keyword)) {
            searchEmptyTip.setVisibility(View.GONE);
            adapter.setShowIgnoreCount(false);
            adapter.setItems(contacts);
            if (adapter.isDataEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // The task gets this call's keyword, so a later search that changes the field does not
            // change what this task searches for.
            final String keyword = this.keyword;
            searchRunnable = new OtherMissCallSearchTask(this, keyword);
            ThreadPools.execute(searchRunnable);
        }
    }
}
