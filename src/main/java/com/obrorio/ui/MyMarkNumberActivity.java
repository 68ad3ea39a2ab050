/*
 * Screen listing the numbers the user has marked, loaded asynchronously by NumberMarkManager into
 * MarkNumberListCallback over the markNumbers list that the adapter shares. A long-press listener
 * and the static helpers clearMark and addToBlacklist, which take the activity as a parameter, act
 * on a single number. The refresh menu item asks NumberMarkManager to update private marks. The
 * refreshing flag blocks repeat requests until a NumberMarkManager is posted on EventBus, and that
 * handler reloads the list. A header row opens the strange-numbers screen, and a menu item opens
 * mark settings.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.contact2.BlacklistManager;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.model.MarkNumber;
import com.obrorio.ui.adapter.MarkNumberAdapter;
import com.obrorio.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMarkNumberActivity extends BaseActivity implements View.OnClickListener {

    private View markLatelyEntry;
    private ListView markNumberList;
    MarkNumberAdapter markNumberAdapter;
    List<MarkNumber> markNumbers;
    Handler handler = new MarkNumberMessageHandler(this);
    /**
     * Set when a refresh request is sent and cleared only in refresh(NumberMarkManager). While it
     * is true, further refresh taps show a wait message instead.
     */
    private boolean refreshing;

    static void clearMark(MyMarkNumberActivity activity, String number) {
        // Uploads the number with mark type 0, which clears it; MarkNumberBlacklistCallback
        // receives the outcome.
        NumberMarkManager.getInstance().uploadNumbers(number, 0, new MarkNumberBlacklistCallback(activity));
    }

    static void addToBlacklist(MyMarkNumberActivity activity, String number) {
        // Uses an exact string match against the loaded blacklist; a number already listed only
        // gets a toast.
        if (BlacklistManager.getInstance().loadBlacklist().contains(number)) {
            Toast.makeText(activity, activity.getString(R.string.toast_already_in_blacklist), Toast.LENGTH_SHORT).show();
        } else {
            BlacklistDialogHelper blacklistEditor = new BlacklistDialogHelper(activity);
            List<String> numbers = new ArrayList<>();
            numbers.add(number);
            // The dialog receives a one-element list holding this number, and
            // MarkNumberBlacklistAddListener handles its outcome.
            blacklistEditor.show(numbers, new MarkNumberBlacklistAddListener(activity));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_my_mark);
        setContentView(R.layout.activity_my_mark_number);
        markLatelyEntry = findViewById(R.id.vgMarkLatelyStrangeNumber);
        markLatelyEntry.setOnClickListener(this);
        markNumberList = (ListView) findViewById(R.id.lvMarkNumber);
        markNumberList.setEmptyView(findViewById(R.id.tvEmpty));
        markNumbers = new ArrayList<>();
        // The adapter holds the same list instance as markNumbers.
        markNumberAdapter = new MarkNumberAdapter(markNumbers);
        markNumberList.setAdapter(markNumberAdapter);
        markNumberList.setOnItemLongClickListener(new MarkNumberLongClickListener(this));

        loadMarkNumbers();
    }


    @Override
    protected final void exitScreen() {
        finish();
    }

    final void loadMarkNumbers() {
        NumberMarkManager.getInstance().loadPublicMarksAsync(new MarkNumberListCallback(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(NumberMarkManager markManager) {
        AppLogger.info("refresh");
        loadMarkNumbers();
        refreshing = false;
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_mark_number, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // When b_2.d(this) is false, shows the network toast and consumes the item without
                // sending a request.
                if (!android.support.v4.app.b_2.d(this)) {
                    showToast(R.string.toast_network_disconnect);
                    return true;
                }
                if (refreshing) {
                    showMessage("正在刷新，请稍候");
                    return true;
                }
                refreshing = true;
                NumberMarkManager.getInstance().updatePrivateMarks();
                break;
            case R.id.menu_mark_setting:
                Intent intent = new Intent(this, MarkSettingActivity.class);
                startActivity(intent);
                break;
        }
        // Both handled items still fall through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vgMarkLatelyStrangeNumber:
                Intent intent = new Intent(this, MarkLatelyStrangeNumberActivity.class);
                startActivity(intent);
                break;
        }
    }
}
