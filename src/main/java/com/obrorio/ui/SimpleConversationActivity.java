/*
 * queryConversations reads the latest message per number from the app's message database into
 * CallRecord items, and ConversationAdapter lists the conversations field as checkable rows.
 * onCreate registers for contact changes, runs refreshTask on ThreadPools and opens a support
 * action mode whose custom title shows the selected count. The selection is selectedData, a list
 * of CallRecord objects that the adapter reads to check rows, that applySelectAll rewrites and
 * that submitSelection turns into the select_numbers result. selectMode, read from the
 * extra_select_mode extra, enables a select-all title popup when it is 1.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.CallRecord;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.widget.ActionModeTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信箱联系人界面。
 */
public class SimpleConversationActivity extends BaseActionBarActivity
        implements Handler.Callback, View.OnClickListener, ContactsManager.ContactChangeListener {

    ArrayList<CallRecord> selectedData;
    ConversationAdapter adapter;
    List<CallRecord> conversations;

    /**
     * Static, so it outlives the activity: it is only overwritten when the intent carries extras,
     * otherwise the value left by an earlier instance applies.
     */
    public static int selectMode = 0;

    ActionMode actionMode;
    ActionModeTitleView titleView3;
    boolean selectAll = false;

    /**
     * Runs the query synchronously on the calling thread and resolves each row's contact through
     * ContactsManager.getContact; rows for the fixed number 12599 are left out.
     */
    protected static ArrayList<CallRecord> queryConversations() {
        ArrayList<CallRecord> result = new ArrayList<>();
        
        // The selection from getInterceptWhere(false) is joined with "where" and "group by" without
        // spaces, so it must bring its own leading and trailing spaces. The query gives one row
        // per number, newest first.
        Cursor cursor = VvmManager.getInstance().getMessageHandler().getDbProvider().getDatabase().rawQuery("select number,body,max(date) as date from message where"
                + VvmManager.getInstance().getMessageHandler().getDbProvider().getInterceptWhere(false) + "group by number order by date DESC", null);
        int numberIndex = cursor.getColumnIndex("number");
        int bodyIndex = cursor.getColumnIndex("body");
        int timeIndex = cursor.getColumnIndex("date");

        // moveToNext starts before the first row and returns false on an empty result, which
        // leaves the list empty.
        for (; cursor.moveToNext(); ) {
            CallRecord item = new CallRecord();
            String number = cursor.getString(numberIndex);
            String body = cursor.getString(bodyIndex);
            long time = cursor.getLong(timeIndex);
            item.number = body;
            item.time = time;
            item.contact = ContactsManager.getInstance().getContact(number);
            if (!number.equals("12599")) {
                result.add(item);
            }
        }
        
        cursor.close();

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = false;
    	int itemId = item.getItemId();
    	switch (itemId) {
		case android.R.id.home:
            finish();
            break;
		case MEMU_ITEM_CONFIRM:
            AppLogger.info("s%", "selectedData = " + selectedData);
            if (selectedData.size() == 0) {
                showToast("请选择您要拉入黑名单的联系人");
                return result;
            }
            submitSelection();
			break;

		default:
            break;
		}
    	result = super.onOptionsItemSelected(item);
    	return result;
    }

    /**
     * Created once per activity and handed to ThreadPools from onCreate.
     */
    private final Runnable refreshTask = new LoadConversationsTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_add_from_message_box);
        setContentView(R.layout.activity_siimple_conversation);

        new Handler(this);

        selectedData = new ArrayList<>(); // 选择的bean
        conversations = new ArrayList<>();  //短信联系人

        ContactsManager.getInstance().addContactChangeListener(this);


        listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.empty));
        adapter = new ConversationAdapter();

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ConversationItemClickListener(this));

        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            selectMode = data.getInt("extra_select_mode", 0);
        }
        ThreadPools.execute(refreshTask);

        // The action mode opens at once and its custom title starts at a count of zero; selectMode
        // 1 also lets the title open a popup handled by ConversationSelectAllListener.
        actionMode = startSupportActionMode(new ConversationActionModeCallback(this));

        titleView3 = new ActionModeTitleView(this);
        titleView3.setShowPopupWindow(false);

        if(selectMode == 1) {
            titleView3.setShowPopupWindow(true);
            titleView3.setOnTitleClickListener(new ConversationSelectAllListener(this));
        }

        titleView3.setTitle("选择" + selectedData.size());
        actionMode.setCustomView(titleView3);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd(this);
    }


    /**
     * Replaces the selection rather than toggling it: true copies every current conversation,
     * false empties it. All rows are then redrawn and the title count updated, so with 5
     * conversations selecting all shows a count of 5.
     */
    public final void applySelectAll(boolean isSelected) {
        selectedData.clear();
        if(isSelected) {
            selectedData.addAll(conversations);
        }
        selectAll = isSelected;
        adapter.notifyDataSetChanged();
        titleView3.setTitle("选择" + selectedData.size());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Collects each selected record's contact phone number in selection order, so every selected
     * record needs a non-null contact. The action mode is finished before the activity itself.
     */
    final void submitSelection() {
        ArrayList<String> keyList = new ArrayList<>();
        for (CallRecord record : selectedData) {
            keyList.add(record.contact.phoneNumber);
        }

        Intent data = new Intent();
        data.putStringArrayListExtra("select_numbers", keyList);

        setResult(RESULT_OK, data);

        if (actionMode != null) {
            actionMode.finish();
        }
        finish();
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ContactsManager.getInstance().removeContactChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MEMU_ITEM_CONFIRM, Menu.NONE, R.string.menu_confirm),
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    private static final int MEMU_ITEM_CONFIRM = 2;
    private ListView listView;

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        return true;
    }

    @Override
    public final void onContactsLoaded(List<SimpleContact> contactList) {

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onContactsChanged() {

    }



    /**
     * Keeps a row's subviews in the row's tag so recycled rows skip findViewById.
     */
    final static class ViewHolder {
        TextView headView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        CheckBox checkBox;
    }

    public final class ConversationAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private SimpleConversationActivity activity;

        public ConversationAdapter() {
            inflater = LayoutInflater.from(SimpleConversationActivity.this);
            this.activity = SimpleConversationActivity.this;
        }

        @Override
        public final int getCount() {
            // Reads the activity's conversations list directly, so any change to that list must be
            // followed by notifyDataSetChanged on the main thread.
            return activity.conversations.size();
        }

        @Override
        public final Object getItem(int position) {
            return activity.conversations.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_conversation_simple, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.headView = (TextView) convertView.findViewById(R.id.tv_head);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CallRecord item = activity.conversations.get(position);

            holder.timeView.setText(AppUtils.formatRelativeDate(item.time));
            holder.nameView.setText(item.contact.name);
            holder.contentView.setText(item.number);
            AppHelper.setAvatar(holder.headView, item.contact);

            holder.checkBox.setChecked(activity.selectedData.contains(item));

            return convertView;
        }
    }
}
