/*
 * Lets the user pick contacts from the list ContactsManager loads, then either returns the
 * selection to the calling activity or, when started with a greeting id, binds the chosen numbers
 * to that greeting through GreetingBindRepository. start and startWithReplyVoice pack an Options
 * parcel, plus an optional title and greeting id, into the intent. onCreate reads them back, wires
 * the adapter, divider decoration, letter index and title bar, and asks ContactsManager to load.
 * Loaded lists arrive through the listener callbacks, search text through onNumberAdded, and the
 * confirm item through onOptionsItemSelected. Small helper classes receive the activity and work
 * on its package-private fields and methods, with one Handler shared by their delayed tasks.
 */
package com.obrorio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.b_2;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;
import com.lornelia.data.GreetingBindRepository;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.net.VResponse;
import com.obrorio.ui.adapter.SelectContactAdapter;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.PhoneNumbers;
import com.obrorio.widget.ActionModeTitleView;
import com.obrorio.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectContactsActivity extends BaseActionBarActivity implements ContactsManager.ContactChangeListener {
    /**
     * Launch settings read from the extras in onCreate. They stay null when the intent has no
     * extras; then filterContacts removes nothing, the adapter's select-all mode is never set and
     * the counting title view is not used.
     */
    Options options;

    private final static String EXTRA_TITLE = "title";
    private final static String EXTRA_OPTIONS = "options";
    private final static String EXTRA_REPLY_VOICE = "reply_voice_id";

    /**
     * Starting point for a chain such as createOptions().withFilterCmcc().build(), where each call
     * changes and returns the same instance. Defaults are choiceMode 2, which isSingleChoice
     * reports as true, with every filter off.
     */
    public static Options createOptions() {
        return new Options();
    }

    /**
     * Always uses request code 1. In plain mode a confirmed selection comes back with RESULT_OK
     * and the selected keys as a string list under select_numbers.
     */
    public static void start(Activity context, Options options) {
        Intent intent = new Intent(context, SelectContactsActivity.class);
        Bundle data = new Bundle();
        data.putParcelable(EXTRA_OPTIONS, options);
        intent.putExtras(data);
        context.startActivityForResult(intent, 1);
    }
    /**
     * A non-empty greetingId puts the screen in greeting mode, where confirming binds the chosen
     * numbers to that greeting instead of returning them; a non-empty greetingName becomes the
     * title. The options are the defaults, so filterContacts only drops numbers that are not all
     * digits.
     */
    public static void startWithReplyVoice(Activity context, String greetingName, String greetingId) {
        Intent intent = new Intent(context, SelectContactsActivity.class);
        Bundle data = new Bundle();
        data.putString(EXTRA_TITLE, greetingName);
        data.putString(EXTRA_REPLY_VOICE, greetingId);

        Options options = new Options();
        data.putParcelable(EXTRA_OPTIONS, options);
        intent.putExtras(data);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Set only in plain mode when no title was passed and options exist; in every other case it
     * stays null.
     */
    ActionModeTitleView titleView2;
    private Menu menu;

    @Override
    protected final void exitScreen() {
        finish();
    }

    List<SimpleContact> contacts;
    List<SimpleContact> candidateContacts;
    private RecyclerView contactsView;
    private TextView emptyView;
    /**
     * One handler serves the search debounce, the overlay hide timer and posted header updates.
     * Each removeCallbacks call targets a single runnable, so the other pending tasks keep their
     * schedule.
     */
    Handler handler = new ContactsHandler(this);
    int selectCount;
    Runnable hideOverlayTask;
    AlphaAnimation fadeAnimation;
    private MyLetterListView letterIndexView;
    TextView topGroupView;
    TextView overlayTipView;
    SelectContactAdapter adapter;
    LinearLayoutManager layoutManager;
    boolean showMenuActions;

    /**
     * Can become null when the extras lack a title; every check on it goes through
     * TextUtils.isEmpty, which treats null as empty.
     */
    private String title="";
    // 原始号码，需要指定的号码
    String replyVoiceId = "";
    String replyRelationId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);

        // Reads back the extras written by start or startWithReplyVoice. After start, replyVoiceId
        // becomes null because that key is absent, and the isEmpty checks below treat that as
        // plain mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(EXTRA_TITLE);
            replyVoiceId = bundle.getString(EXTRA_REPLY_VOICE);
            options = bundle.getParcelable(EXTRA_OPTIONS);
        }

        AppLogger.info("title " + title + " replyVoiceId " + replyVoiceId + " options " + options);

        setTitle(TextUtils.isEmpty(title) ? getString(R.string.title_select_contacts):title);

        // Registered before the load request at the end of onCreate so the result reaches
        // onContactsLoaded; onDestroy removes it again.
        ContactsManager.getInstance().addContactChangeListener(this);

        contacts = new ArrayList<>();
        candidateContacts = new ArrayList<>();

        contactsView = (RecyclerView) findViewById(R.id.rvContacts);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contactsView.setLayoutManager(layoutManager);

        adapter = new SelectContactAdapter(new ContactClickListener(this));

        contactsView.setAdapter(adapter);
        contactsView.addItemDecoration(new ContactItemDecoration(this));
        contactsView.addOnScrollListener(new ContactsScrollListener(this));
        letterIndexView = (MyLetterListView) findViewById(R.id.letterGroupIndex);
        topGroupView = (TextView) findViewById(R.id.tvTopGroup);
        overlayTipView = (TextView) findViewById(R.id.tvOverlayGroupTip);

        letterIndexView.setOnTouchingLetterChangedListener(new LetterSelectListener(this));
        hideOverlayTask = new StartHeaderAnimationTask(this);
        // The fade starts at 0.8 alpha, the value showOverlayTip sets, and lasts 300 ms;
        // HideAnimationListener is told when it ends.
        fadeAnimation = new AlphaAnimation(0.8f, 0.0f);
        fadeAnimation.setDuration(300);
        fadeAnimation.setAnimationListener(new HideAnimationListener(this));

        emptyView = (TextView) findViewById(R.id.tvEmpty);

        // In greeting mode the adapter reports number selections through NumberSelectionListener.
        if(!TextUtils.isEmpty(replyVoiceId)) {
            NumberSelectionListener listener = new NumberSelectionListener(this);
            adapter.setSelectListener(listener);
        }

        // Greeting mode shows the greeting name and a subtitle with a selected count of zero.
        // Plain mode without a title hides the normal title and shows the count view instead, with
        // its popup enabled only when the VIP filter is on. Any other case keeps the title set
        // above.
        if(!TextUtils.isEmpty(replyVoiceId)) {
            if(!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            setSubtitle("已选0人");
        } else if(TextUtils.isEmpty(title) && options != null) {
            getSupportActionBar().getCustomView().findViewById(R.id.tvTitle)
                    .setVisibility(View.GONE);

            titleView2 = ((ActionModeTitleView) getSupportActionBar().getCustomView()
                    .findViewById(R.id.amtvSelectCount));
            titleView2.setTitle("选择" + adapter.getSelectedKeys().size());
            titleView2.setShowPopupWindow(false);
            titleView2.setVisibility(View.VISIBLE);

            if(options.isFilterVip()) {
                titleView2.setShowPopupWindow(true);
                titleView2.setOnTitleClickListener(new SelectAllTitleListener(this));
            }
        }

        if(options != null) {
            // isSingleChoice is passed into setSelectAllMode, so default options (choiceMode 2)
            // pass true.
            adapter.setSelectAllMode(options.isSingleChoice());
        }

        setSupportProgressBarIndeterminateVisibility(true);

        ContactsManager.getInstance().startLoadContacts();
    }

    /**
     * Pins the item to the top edge with offset 0. The section header refresh is posted to the
     * handler instead of run inline, so it runs only after this call has returned.
     */
    final void scrollToPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
        handler.post(new UpdateSectionHeaderTask(this));
    }

    /**
     * The empty text depends on search mode, so this must run after setInSearchMode and
     * setContacts. The list and the empty view are never both visible.
     */
    final void updateEmptyView() {
        if (adapter.getContacts().isEmpty()) {
            if(adapter.isInSearchMode()) {
                emptyView.setText(getString(R.string.content_empty_result));
            } else {
                emptyView.setText(getString(R.string.content_empty_all_contacts));
            }
            contactsView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contactsView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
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
    public final void onContactsLoaded(final List<SimpleContact> contactList) {
        AppLogger.info("contactList.size() " + contactList.size());
        b_2.a(new GreetingContactsLoader(this, contactList),
                new ContactListAction(this, contactList));
    }

    @Override
    public final void onContactsChanged() {
        AppLogger.info("OnContactsChange");
        ContactsManager.getInstance().startLoadContacts();
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu.
     */
    private void setMenuItemVisible(final int id, final boolean visible) {
        AppLogger.info("menu " + menu + " visible " + visible);
        if(menu != null) {
            MenuItem item = menu.findItem(id);
            AppLogger.info("item " + item);
            if (item != null) {
                item.setVisible(visible);
            }
            AppLogger.info("item.isVisible() " + item.isVisible());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppLogger.info("menu " + menu);
        getMenuInflater().inflate(R.menu.select_contacts, menu);

        this.menu = menu;

        setupSearchView(menu, R.id.menu_search, new ContactSearchListener2(this),
                new MenuExpandListener(this));

        if(showMenuActions) {
            setMenuItemVisible(R.id.menu_search, true);
            setMenuItemVisible(R.id.menu_add, true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    String keyword;

    /**
     * Search entry point. Empty or blank text restores the full list at once: in greeting mode
     * candidateContacts becomes the filtered group, with the greeting id as header text only when
     * that list is non-empty; then the list scrolls to the top and the empty view is updated.
     * Other text is debounced: any pending search is removed and one reused ContactsLoadRunnable
     * is posted 300 ms later, so three quick keystrokes start a single search 300 ms after the
     * last one.
     */
    public final void onNumberAdded(String key) {
        keyword = key.trim();
        if (TextUtils.isEmpty(keyword)) {
            if(!TextUtils.isEmpty(replyVoiceId)) {
                if(!candidateContacts.isEmpty()) {
                    adapter.setHeaderText(replyVoiceId);
                }
                adapter.setFilteredContacts(candidateContacts);
            }
            adapter.setInSearchMode(false);
            adapter.setSearchKeyword(keyword);
            adapter.setContacts(contacts);

            scrollToPosition(0);
            updateEmptyView();
        } else {
            handler.removeCallbacks(searchTask);
            if (searchTask == null) {
                searchTask = new ContactsLoadRunnable(this);
            }
            handler.postDelayed(searchTask, 300);
        }
    }

    private Runnable searchTask;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int itemId = item.getItemId();
		switch (itemId) {
		case R.id.menu_add:
                AppLogger.info("replyVoiceId " + replyVoiceId);
	            if(!TextUtils.isEmpty(replyVoiceId)) {
		            if(adapter.getSelectedKeys().isEmpty() &&
                            adapter.getSelectedNumbers().isEmpty()) {
		                Toast.makeText(this, "指定号码不能为空，请选择联系人号码", Toast.LENGTH_SHORT).show();
		                break;
		            }

		            if(!b_2.d(this)) {
		                Toast.makeText(this, R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
		                break;
		            }

                    setSupportProgressBarIndeterminateVisibility(true);

		            AnalyticsTracker.reportEvent(AnalyticsTracker.confirmSpecifyNumberReplyVoice);
		            GreetingBindRepository.getInstance().fetchBindingByGreetingId(replyVoiceId)
		                    .subscribe(new GreetingBindCallback2(this));
	            } else { //普通联系人选择
	                // Plain mode returns only the adapter's selected keys, not the merged list
	                // that getSelectedNumbers builds.
	                ArrayList<String> keyList = adapter.getSelectedKeys();

	                Intent data = new Intent();
	                data.putStringArrayListExtra("select_numbers", keyList);

	                setResult(RESULT_OK, data);
	                finish();
	                return super.onOptionsItemSelected(item);
	            }
	            break;
		default:
	        return super.onOptionsItemSelected(item);
		}

		return true;
    }

    /**
     * Keys come first in their own order, then each selected number not already present; keys [A,
     * B] and numbers [B, C] give [A, B, C]. Repeats inside the key list itself are kept.
     */
    final List<String> getSelectedNumbers() {
        List<String> result = new ArrayList<>();
        ArrayList<String> keyList = adapter.getSelectedKeys();
        List<String> numberList = adapter.getSelectedNumbers();

        result.addAll(keyList);

        for(String number : numberList) {
            if(!result.contains(number)) {
                result.add(number);
            }
        }

        AppLogger.info("numbers " + result );
        return result;
    }

    // Drops contacts whose number is not all digits and, when the CMCC filter is on, non-CMCC numbers
    final List<SimpleContact> filterContacts(List<SimpleContact> list) {
        AppLogger.info("options " + options);
        // The list is changed in place through its iterator and the same instance is returned, so
        // it must support remove. With options null nothing is removed. An empty number passes,
        // since isDigitsOnly returns true for an empty string.
        if (options != null) {
            Iterator<SimpleContact> iterator = list.iterator();
            while (iterator.hasNext()) {
                String number = iterator.next().phoneNumber;
                if (!TextUtils.isDigitsOnly(number)) {
                    iterator.remove();
                    continue;
                }
                // The blacklist and VIP flags remove nothing in this loop; only the isFilterCmcc
                // flag decides the second removal.
                boolean hasFilter = options.isFilterCmcc() || options.isFilterBlacklist() || options.isFilterVip();
                if (hasFilter && options.isFilterCmcc() && !PhoneNumbers.isChinaMobile(number)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * Success refreshes the bound contacts through fetchContacts, with ContactCountAction
     * receiving them, shows a success toast and closes with RESULT_OK and an empty intent. Failure
     * shows the network toast and leaves the screen open.
     */
    final void onBindResponse(VResponse response) {
        if (response.isSuccess()) {
            GreetingBindRepository.getInstance().fetchContacts().subscribe(new ContactCountAction(this));
            Toast.makeText(this, R.string.toast_set_greeting_succeed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            Toast.makeText(this, R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
        }
    }

    // Scrolls to the last section whose letter is not after the given one
    final void scrollToLetter(String letter) {
        // Only first characters are compared, and letter must be non-empty. The index <= 0 guard
        // means the first section never ends the loop. Example with sections [A, C, F]: "D"
        // scrolls to C, "#" to A, "Z" falls through to F. Each section needs an entry in
        // getSectionIndexMap.
        boolean found = false;
        String[] sections = adapter.getSectionTitles();
        int index = 0;
        while (index < sections.length) {
            if (sections[index].charAt(0) <= letter.charAt(0) || index <= 0) {
                index++;
                continue;
            }
            Map<String, Integer> positions = adapter.getSectionIndexMap();
            index--;
            scrollToPosition(positions.get(sections[index]).intValue());
            found = true;
            break;
        }
        // With a single section the loop only steps past index 0 and ends, so that case also
        // scrolls here, to that one section; with no sections nothing scrolls.
        if (!found && sections.length > 0) {
            scrollToPosition(adapter.getSectionIndexMap().get(sections[sections.length - 1]).intValue());
        }
    }

    /**
     * Each call cancels the pending hide and any running fade and restarts the 600 ms timer, so
     * while the finger moves across letters the tip stays up and hides 600 ms after the last
     * change. The 0.8 alpha matches the fade's start value, so the fade begins without a jump.
     */
    final void showOverlayTip(String letter) {
        handler.removeCallbacks(hideOverlayTask);
        fadeAnimation.cancel();
        overlayTipView.setText(letter);
        overlayTipView.setVisibility(View.VISIBLE);
        overlayTipView.setAlpha(0.8F);
        handler.postDelayed(hideOverlayTask, 600L);
    }

    /**
     * Acts only in greeting mode with at least one selected number. The floating group header gets
     * the background color once the first visible item is not item 0, and is transparent (color 0)
     * while item 0 is at the top; otherwise its background is left untouched.
     */
    final void updateTopGroupBackground() {
        if (!TextUtils.isEmpty(replyVoiceId) && !adapter.getSelectedNumbers().isEmpty()) {
            if (layoutManager.findFirstVisibleItemPosition() != 0) {
                topGroupView.setBackgroundResource(R.color.background);
            } else {
                topGroupView.setBackgroundColor(0);
            }
        }
    }

    /**
     * Sends the merged selection from getSelectedNumbers for the existing relation id. The
     * repository call is subscribed on the io scheduler and results are delivered on the main
     * thread, so the subscriber may touch views.
     */
    final void updateBinding() {
        AppLogger.info("replyVoiceRelationId " + replyRelationId);
        GreetingBindRepository.getInstance()
                .updateBindContacts(replyRelationId, getSelectedNumbers().toArray(new String[0]))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContactsResponseSubscriber(this));
    }

    /**
     * Same threading as updateBinding, but creates a binding for the greeting id instead of
     * updating a relation.
     */
    final void addBinding() {
        GreetingBindRepository.getInstance()
                .createBinding(replyVoiceId, getSelectedNumbers().toArray(new String[0]))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContactsResponseSubscriberAlt(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        contactsView.clearOnScrollListeners();
        // Removing the listener stops ContactsManager, reached through getInstance, from holding
        // and calling back into this destroyed activity.
        ContactsManager.getInstance().removeContactChangeListener(this);
    }

    /**
     * Thin divider line under every row except the last; rows followed by a new letter section
     * get none, since the section title starts there.
     */
    static final class ContactItemDecoration extends RecyclerView.ItemDecoration {
        private final SelectContactsActivity activity;
        private final Paint paint = new Paint();
        private final int height = 1;

        ContactItemDecoration(SelectContactsActivity activity) {
            this.activity = activity;
            paint.setColor(activity.getResources().getColor(R.color.divider));
        }

        @Override
        public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (hasDivider(position)) {
                outRect.set(0, 0, 0, height);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Draws from padding edge to padding edge at each child's bottom; only children
            // currently laid out get a divider.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (hasDivider(parent.getChildAdapterPosition(child))) {
                    int top = child.getBottom();
                    c.drawRect(left, top, right, top + height, paint);
                }
            }
        }

        /**
         * No divider for a view without an adapter position or for the last item. Otherwise a
         * divider is drawn unless the next section starts at position + 1: with section A at 0 to
         * 2 and B from 3, positions 0 and 1 get dividers and 2 does not.
         */
        private boolean hasDivider(int position) {
            SelectContactAdapter adapter = activity.adapter;
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) {
                return false;
            }
            int section = adapter.getSectionForPosition(position);
            return adapter.getPositionForSection(section + 1) != position + 1;
        }
    }

    /**
     * Launch settings passed through the intent as a Parcelable. Each flag is a byte where 1 means
     * on; choiceMode has no setter, so it stays 2 unless a parcel carries another value.
     */
    public static class Options implements Parcelable {

        private byte choiceMode;
        private byte  filterCmcc;
        private byte filterBlacklist;
        private byte filterVip;

        public Options() {
            choiceMode = 2;
            filterCmcc = 0;
            filterBlacklist = 0;
            filterVip = 0;
        }
        /**
         * Reads the four bytes in the order writeToParcel writes them; changing one side without
         * the other shifts every flag.
         */
        public Options(Parcel in) {
            choiceMode = in.readByte();
            filterCmcc = in.readByte();
            filterBlacklist = in.readByte();
            filterVip = in.readByte();
        }

        public final Options withFilterCmcc() {
            this.filterCmcc = 1;
            return this;
        }

        public final Options withFilterBlacklist() {
            this.filterBlacklist = 1;
            return this;
        }

        public final Options withFilterVip() {
            this.filterVip = 1;
            return this;
        }

        public final boolean isSingleChoice() {
            return choiceMode == 2;
        }

        public final boolean isFilterCmcc() {
            return filterCmcc == 1;
        }

        public final boolean isFilterBlacklist() {
            return filterBlacklist == 1;
        }

        public final boolean isFilterVip() {
            return filterVip == 1;
        }

        /**
         * Returns the same instance, so a builder chain mutates and hands back one object.
         */
        public final Options build() {
            return this;
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(choiceMode);
            dest.writeByte(filterCmcc);
            dest.writeByte(filterBlacklist);
            dest.writeByte(filterVip);
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };

        @Override
        public String toString() {
            return "Options{" +
                    "choiceMode=" + choiceMode +
                    ", filterCmcc=" + filterCmcc +
                    ", filterBlacklist=" + filterBlacklist +
                    ", filterVip=" + filterVip +
                    '}';
        }
    }
}
