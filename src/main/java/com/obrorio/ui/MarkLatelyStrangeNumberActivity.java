/*
 * Lists numbers from the last three months of the call log that come from non-outgoing calls and
 * are neither in the cached address book nor among the public marks, each with a call count and
 * area. onCreate binds a ListView to an adapter over the strangeNumbers field, sets an empty view
 * and an item-click listener, and then submits a StrangeNumberLoadRunnable to ThreadPools.
 * loadLatelyStrangeNumbers does blocking content-provider and area-lookup work. It returns a fresh
 * list and does not touch the field.
 */
package com.obrorio.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.AreaLookup;
import com.obrorio.contact.loader.ContactsManager;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.model.LatelyStrangeNumber;
import com.obrorio.data.model.PrivateNumberMark;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.adapter.LatelyStrangeNumberAdapter;
import com.obrorio.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkLatelyStrangeNumberActivity extends BaseActivity {
    private ListView listView;
    private TextView tvEmpty;
    LatelyStrangeNumberAdapter adapter;
    /**
     * The same list instance is handed to the adapter in onCreate, so the adapter sees whatever is
     * placed in this list.
     */
    List<LatelyStrangeNumber> strangeNumbers;

    Handler handler = new StrangeNumberHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_mark_lately_strange_number);
        setContentView(R.layout.activity_mark_lately_strange_number);
        listView = (ListView) findViewById(R.id.lvLatelyStrangeNumber);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        strangeNumbers = new ArrayList<>();
        adapter = new LatelyStrangeNumberAdapter(strangeNumbers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new StrangeNumberItemClickListener(this));
        listView.setEmptyView(tvEmpty);
        ThreadPools.execute(new StrangeNumberLoadRunnable(this));
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    /**
     * The local strangeNumbers shadows the field, so this method leaves both the field and the
     * adapter untouched and returns a new list on each call.
     */
    final List<LatelyStrangeNumber> loadLatelyStrangeNumbers() {
        List<LatelyStrangeNumber> strangeNumbers = new ArrayList<>();

        Map<String, Integer> callCount = new HashMap<>();
        List<String> addressBooks = ContactsManager.getInstance().getCachedPhoneNumbers();
        List<PrivateNumberMark> marks = NumberMarkManager.getAllPublicMarks();
        // This is a plain list, so each call-log row does a linear contains over it and over the
        // address-book list.
        List<String> markedNumbers = new ArrayList<>();
        for (PrivateNumberMark mark : marks) {
            markedNumbers.add(mark.getNumber());
        }
        String PRE_DATE = "date>?";
        String orderBy = Calls.DATE + " DESC";
        // The selection drops outgoing calls and keeps only rows newer than the cutoff. Because
        // rows are ordered by DATE DESC, the first row seen for a number is its latest call.
        String selection = Calls.TYPE + " <> ?" + " and " + PRE_DATE;

        try {
            // 最近三个月的通话记录
            long currentTimeMillis = System.currentTimeMillis();
            AppLogger.info("date " + new Date(currentTimeMillis));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTimeMillis);
            // Calendar.add clamps the day of month, so starting from day 31 the cutoff lands on
            // the last day of the target month.
            calendar.add(Calendar.MONTH, -3);
            long beforeTime = calendar.getTimeInMillis();
            AppLogger.info("before " + new Date(beforeTime));
            Cursor cursor = getContentResolver().query(Calls.CONTENT_URI, new String[]{Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE, Calls.DURATION},
                    selection, new String[]{String.valueOf(Calls.OUTGOING_TYPE), String.valueOf(beforeTime)}, orderBy);
            if (cursor != null) {
                try {
                AppLogger.info("getCount " + cursor.getCount() + " getColumnCount " + cursor.getColumnCount());
                while (cursor.moveToNext()) {
                    String rawNumber = cursor.getString(cursor.getColumnIndexOrThrow(Calls.NUMBER));
                    // Filtering and counting use this b_2.w result rather than the raw call-log
                    // string, so two raw forms that give the same result merge into one entry.
                    String number = android.support.v4.app.b_2.w(rawNumber);

                    // 已在通讯录内 or 已标记号码
                    if (addressBooks.contains(number) || markedNumbers.contains(number)) {
                        continue;
                    }

                    String type = cursor.getString(cursor.getColumnIndexOrThrow(Calls.TYPE));
                    String date = cursor.getString(cursor.getColumnIndexOrThrow(Calls.DATE));
                    String duration = cursor.getString(cursor.getColumnIndexOrThrow(Calls.DURATION));

                    // The first sighting creates the entry with a count of 0 and the row's date,
                    // which is the newest date because of the ordering; the following put then
                    // raises every entry to at least 1. Example: three non-outgoing rows for one
                    // number give one entry with count 3 and the newest row's time.
                    if (!callCount.containsKey(number)) {
                        callCount.put(number, 0);

                        LatelyStrangeNumber latelyStrangeNumber = new LatelyStrangeNumber();
                        latelyStrangeNumber.setNumber(number);
                        latelyStrangeNumber.setTime(Long.parseLong(date));
                        strangeNumbers.add(latelyStrangeNumber);
                    }
                    callCount.put(number, callCount.get(number) + 1);

                    AppLogger.info("number " + rawNumber + " type " + type + " date " + date + " duration " + duration);
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.info("callCount " + callCount);
        // 遍历陌生号码 填充呼入次数和归属地
        for (LatelyStrangeNumber latelyStrangeNumber : strangeNumbers) {
            // callCount holds every listed number, because an entry and its count are created
            // together, so get never returns null here. The count covers every call type the query
            // kept, which is every type except outgoing.
            latelyStrangeNumber.setIncomingCallCount(callCount.get(latelyStrangeNumber.getNumber()));
            // The area lookup runs once per listed number, on whatever thread called this method.
            latelyStrangeNumber.setArea(AreaLookup.queryArea(this, latelyStrangeNumber.getNumber()));
        }

        return strangeNumbers;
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
}
