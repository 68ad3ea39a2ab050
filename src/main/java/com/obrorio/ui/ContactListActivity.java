/*
 * Base screen for contact lists grouped by letter, with a letter index, a sticky group title and
 * keyword search. Loaders sort a list with sortContacts and hand it to postContacts. It then goes
 * through the handler as message 101, which refills the full list and the adapter items. Typing or
 * a search query reaches onNumberRemoved: an empty keyword restores the full list at once, and any
 * other keyword runs a SearchRunnable whose result comes back as message 102 and is shown
 * highlighted. One of the initListView methods must run before data arrives, because adapter2 is
 * only set in bindAdapter.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.contact.ContactNameComparator;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.adapter.ContactSortAdapter;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactListActivity extends SelectableListActivity
        implements TextWatcher, AbsListView.OnScrollListener, MyLetterListView
        .LetterListener {
    /**
     * The full, unfiltered contact list. It is refilled in place on each message 101, put back
     * into the adapter when the keyword is emptied, and is what SearchRunnable searches.
     */
    protected List<SimpleContact> contacts;
    /**
     * Trimmed keyword from the latest change. A 102 result is only applied while it is non-empty.
     */
    protected String searchKeyword;
    /**
     * 列表项头上的分组字母
     */
    protected TextView groupTopView;
    /**
     * 字母索引
     */
    protected MyLetterListView letterIndexView;
    /**
     * 列表项确认滚动到所选项时显示
     */
    protected TextView overlayTipView;
    /**
     * 完成一次点击后渐隐效果
     */
    protected AlphaAnimation overlayFadeAnimation;
    /**
     * The raw firstVisibleItem from the previous onScroll call, counting header rows. The group
     * title text is only reset when this changes.
     */
    protected int lastFirstVisibleItem;
    /**
     * Set through setDataLoaded. Until it is true, onScroll does nothing and updateEmptyState does
     * not show the index or the group title.
     */
    protected boolean dataLoaded;
    /**
     * The same object as the inherited adapter field, cast once in bindAdapter.
     */
    protected ContactSortAdapter adapter2;
    private View emptyView;
    private View secondaryEmptyView;
    private Runnable searchRunnable;
    private Runnable overlayFadeRunnable;
    /**
     * Created on the first sortContacts call and reused afterwards.
     */
    private Comparator<SimpleContact> contactComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initHandler runs first, so the handler that postContacts, onNumberRemoved and
        // SearchRunnable use already exists.
        initHandler();

        contacts = new ArrayList();
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            case 101:
                // A message 101 without obj is ignored.
                if (msg.obj != null) {
                    List<SimpleContact> contactList = (List<SimpleContact>)
                            msg.obj;
                    // The full list is refilled in place while the adapter takes the message's own
                    // list. The search menu item is hidden while there is nothing to search.
                    contacts.clear();
                    contacts.addAll(contactList);

                    adapter2.setItems(contactList);
                    setSearchVisible(R.id.menu_search, !adapter2.isDataEmpty());
                    updateEmptyState(adapter2.isDataEmpty());
                }
                break;

            case 102:
                SimpleContactList result;
                if (msg.obj != null) {
                    result = (SimpleContactList) msg.obj;
                    // A result arriving after the keyword was emptied does not replace the list
                    // items. Nor does it change the empty state.
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        // The shown items come from AppHelper.matchContacts over the full list and
                        // the result. Highlighting is switched on here, so if nothing matched,
                        // updateEmptyState below picks the secondary empty view.
                        List<SimpleContact> temp = AppHelper.matchContacts
                                (contacts, result);

                        adapter2.setHighlightEnabled(true);
                        adapter2.setHighlightKeyword(searchKeyword);
                        adapter2.setSearchResult(result);
                        adapter2.setItems(temp);

                        //TODO:弊端：搜索相匹配的名字和号码项会滚动到首条，而不是匹配项的第一条
                        scrollToTop();

                        updateEmptyState(result.isEmpty());
                    }
                }
                break;
        }
    }

    protected final void initContactList(int layout) {
        initListView(R.id.list, R.layout.item_contact_sort);
    }

    protected final void initListView(int layout, int item) {
        listView = (ListView) findViewById(layout);

        ContactSortAdapter adapter = new ContactSortAdapter(item);
        this.adapter = adapter;

        bindAdapter();
    }

    protected final void initListViewWithAdapter(int layout, ContactSortAdapter
            adapter) {
        listView = (ListView) findViewById(R.id.lvContacts);
        this.adapter = adapter;
        bindAdapter();
    }

    /**
     * Header rows shift adapter positions. onScroll and onTouchingLetterChanged convert between the two
     * using getHeaderViewsCount.
     */
    protected final void initListViewWithHeader(int layout,
                                                View header,
                                                ContactSortAdapter adapter) {
        listView = (ListView) findViewById(R.id.lvContacts);
        this.adapter = adapter;

        // The header is wrapped in a FrameLayout and added before bindAdapter calls setAdapter.
        // ListView on older platform versions rejects addHeaderView once an adapter is set.
        FrameLayout flHeader = new FrameLayout(this);
        flHeader.addView(header);
        listView.addHeaderView(flHeader);

        bindAdapter();
    }

    private void bindAdapter() {
        // The adapter set by the init method is cast here, so anything other than a
        // ContactSortAdapter throws ClassCastException. The activity then registers for clicks,
        // long clicks and scrolling, and onScroll drives the group title.
        ContactSortAdapter adapter2 = (ContactSortAdapter) adapter;
        this.adapter2 = adapter2;

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
    }

    protected final void initLetterIndex(int layout, int group, int overlay) {
        letterIndexView = (MyLetterListView) findViewById(R.id
                .letterGroupIndex);
        groupTopView = (TextView) findViewById(R.id.tvTopGroup);
        overlayTipView = (TextView) findViewById(R.id.tvOverlayGroupTip);

        letterIndexView.setOnTouchingLetterChangedListener(this);

        overlayFadeRunnable = new OverlayFadeRunnable(this);

        // The tip fades from alpha 0.8 to 0 over 300 ms, starting 600 ms after the last touch (see
        // showOverlayLetter). OverlayAnimationListener hides it when the fade ends.
        overlayFadeAnimation = new AlphaAnimation(0.8f, 0);
        overlayFadeAnimation.setDuration(300);
        overlayFadeAnimation.setAnimationListener(new
                OverlayAnimationListener(this));
    }

    protected final void showEmptyState(int emptyView) {
        initEmptyViews(R.id.ll_empty, 0);
    }

    /**
     * 初始化无数据时显示的视图
     *
     * @param emptyViewId          无数据时显示的空白状态
     * @param emptySecondaryViewId 高亮搜索结果为空时显示的空白状态，大于0时才查找
     */
    protected final void initEmptyViews(int emptyViewId,
                                        int emptySecondaryViewId) {
        emptyView = findViewById(emptyViewId);
        if (emptySecondaryViewId > 0) {
            secondaryEmptyView = findViewById(emptySecondaryViewId);
        }
    }

    protected final ContactSortAdapter getSortAdapter() {
        return adapter2;
    }

    public final List<SimpleContact> getContactItems() {
        return adapter2.getItems();
    }

    /**
     * @param isDataEmpty 数据是否为空
     */
    protected final void updateEmptyState(boolean isDataEmpty) {
        AppLogger.info("isDataEmpty " + isDataEmpty);
        // emptyView must already be found by initEmptyViews, since it is used here without a null
        // check. The other views may be null.
        if (isDataEmpty) {
            setViewVisibility(letterIndexView, View.GONE);
            setViewVisibility(groupTopView, View.GONE);

            // With header rows the list stays visible, so the header still shows above the empty
            // state.
            if (getListView().getHeaderViewsCount() == 0) {
                getListView().setVisibility(View.GONE);
            }

            // Highlight is on only while a search result is shown. An empty search therefore shows
            // the secondary view, and an empty full list shows the primary one.
            if (adapter2.isHighlightEnabled()) {
                setViewVisibility(secondaryEmptyView, View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                setViewVisibility(secondaryEmptyView, View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // The index and the group title come back only after setDataLoaded(true).
            if (dataLoaded) {
                setViewVisibility(letterIndexView, View.VISIBLE);
                setViewVisibility(groupTopView, View.VISIBLE);
            }

            getListView().setVisibility(View.VISIBLE);

            setViewVisibility(secondaryEmptyView, View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    protected static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            // Null views are skipped, and visibility is only written when it differs.
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public final void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    protected final void scrollToTop() {
        // Posted instead of run at once, so the selection reset happens after the current message
        // and its adapter update are handled.
        getHandler().post(new ListResetRunnable(this));
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        if (dataLoaded && groupTopView != null) {
            // Adapter positions exclude header rows, so firstVisiblePos is negative while a header
            // row is at the top, and the title then shows "*".
            int firstVisiblePos =
                    firstVisibleItem - getListView().getHeaderViewsCount();
            int section = adapter2.getSectionForPosition(firstVisiblePos);
            // nextSectionPos is the first adapter position of the following section.
            int nextSectionPos = adapter2.getPositionForSection(section + 1);
            if (lastFirstVisibleItem != firstVisibleItem) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) groupTopView
                        .getLayoutParams();
                params.topMargin = 0;
                groupTopView.setLayoutParams(params);

                if (firstVisiblePos >= 0) {
                    groupTopView.setText(adapter2.getSectionTitle(section));
                } else {
                    groupTopView.setText("*");
                }
            }

            // The push effect applies when the row after the first visible one starts a new
            // section, or when the first data row comes right after the header (firstVisiblePos is
            // -1).
            if (nextSectionPos == firstVisiblePos + 1
                    || firstVisiblePos + 1 == 0) {
                View childView = absListView.getChildAt(0);
                if (childView != null) {
                    int titleHeight = groupTopView.getHeight();
                    int bottom = childView.getBottom();

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                            groupTopView
                                    .getLayoutParams();
                    // When the first child's bottom is above the title height, the title moves up
                    // by the difference. With a 40 px title and a child bottom at 25 px, topMargin
                    // becomes -15, so the next group appears to push the title out.
                    if (bottom < titleHeight) {
                        float pushedDistance = bottom - titleHeight;
                        params.topMargin = (int) pushedDistance;
                        groupTopView.setLayoutParams(params);
                    } else {
                        if (params.topMargin != 0) {
                            params.topMargin = 0;
                            groupTopView.setLayoutParams(params);
                        }
                    }
                }
            }

            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * @param s The letter which represents the group
     */
    @Override
    public final void onTouchingLetterChanged(String s) {
        //滚动到组头
        if (getListView().getHeaderViewsCount() > 0 && "*".equals(s)) {
            // With header rows, "*" stands for the header and jumps to the very top. Without
            // headers, "*" goes through the section lookup below like any other letter.
            getListView().setSelection(0);

            showOverlayLetter(s);
        } else {
            //字母无对应分组时定位到其前一个分组
            if (adapter2.getSectionPositionMap().get(s) == null) {
                // For a letter without its own section, the loop finds the first title whose first
                // character is greater and selects the section before it. With titles A, C, F,
                // touching D stops at F and selects C. A letter after the last title selects
                // nothing, and one before the first title lands on the first section when there
                // are at least two titles.
                String[] letters = adapter2.getSectionTitles();
                for (int i = 0; i < letters.length; i++) {
                    char c = letters[i].charAt(0);
                    if (c > s.charAt(0) && i > 0) {
                        int position = adapter2.getSectionPositionMap().get
                                (letters[i - 1]) + getListView()
                                .getHeaderViewsCount();
                        getListView().setSelection(position);
                        break;
                    }
                }
            } else {
                int position = adapter2.getSectionPositionMap().get(s) +
                        getListView
                                ().getHeaderViewsCount();
                getListView().setSelection(position);
            }

            showOverlayLetter(s);
        }
    }

    private void showOverlayLetter(String s) {
        // Dropping the pending fade and cancelling a running one restarts the 600 ms delay on each
        // touch. The letter stays visible while the finger moves along the index.
        handler.removeCallbacks(overlayFadeRunnable);
        overlayFadeAnimation.cancel();

        overlayTipView.setText(s);
        overlayTipView.setVisibility(View.VISIBLE);
        overlayTipView.setAlpha(0.8f);
        handler.postDelayed(overlayFadeRunnable, 600);
    }

    public final void sortContacts(List<SimpleContact> contacts) {
        // Sorts the given list in place with a ContactNameComparator that is created once.
        if (contactComparator == null) {
            contactComparator = new ContactNameComparator();
        }
        Collections.sort(contacts, contactComparator);
    }

    protected final void postContacts(List<SimpleContact> contacts) {
        // The list travels through the handler as message 101, so a loader thread can call this
        // and onMessage applies it on the handler's thread.
        handler.sendMessage(handler.obtainMessage(101, contacts));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void setupSearchView(Menu menu,
                                         int searchMenuItemId,
                                         SearchView.OnQueryTextListener
                                                 queryTextListener,
                                         MenuItemCompat.OnActionExpandListener expandListener) {
        // Null listeners are replaced by defaults. SearchQueryListener routes text changes to
        // onNumberRemoved, and SearchMenuListener clears the query on collapse.
        super.setupSearchView(menu,
                searchMenuItemId,
                queryTextListener == null ? new
                        SearchQueryListener(this) : queryTextListener,
                expandListener == null ? new
                        SearchMenuListener(this) : expandListener);
    }

    public final void onNumberRemoved(String keyword) {
        // The keyword is trimmed, so input made only of whitespace counts as empty and restores
        // the full list.
        searchKeyword = keyword.trim();
        if (TextUtils.isEmpty(searchKeyword)) { //空显示原联系人列表
            adapter2.setHighlightEnabled(false);
            adapter2.setItems(contacts);

            scrollToTop();
            updateEmptyState(adapter2.isDataEmpty());

            handler.sendMessage(handler.obtainMessage(102, null));
        } else {
            String keyword2 = searchKeyword;
            // Each non-empty change starts a new SearchRunnable in ThreadPools. Earlier runs are
            // not cancelled, and each one sends its own 102 result.
            searchRunnable = new SearchRunnable(this,
                    keyword2);
            ThreadPools.execute(searchRunnable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopSearch();
    }

    /**
     * A search result not yet handled when the screen stops is dropped.
     */
    private void stopSearch() {
        handler.removeMessages(102);
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start,
                                  int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits to a text field watched by this activity follow the same keyword path as the
        // search view.
        onNumberRemoved(s.toString());
    }
}
