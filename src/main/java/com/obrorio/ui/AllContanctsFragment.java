/*
 * Shows the contacts in a picker screen. In single choice (mode 1) it returns one contact or opens
 * a chat with it, and in multi choice (mode 2) it collects a selection and returns the phone
 * numbers. onCreateView reads the mode flags from the host activity's intent extras, registers
 * with ContactsManager, starts a load and shows progress until onContactsLoaded arrives. Every
 * rebuild of the visible list runs filterContacts and then updateContactList, which refills the
 * list object shared with the adapter. onKeywordChanged schedules a delayed ContactSearch, and
 * handleMessage applies the search messages only while a keyword is set. onScroll and the letter
 * index keep the pinned section header in step with the list.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.b_2;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.contact.loader.ContactSearch;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.contextual.ContactUploader;
import com.obrorio.ui.contacts.ContactListAdapter;
import com.obrorio.ui.contacts.ContactRelationManager;
import com.obrorio.ui.contacts.RecommendContactAdapter;
import com.obrorio.util.AppHelper;
import com.obrorio.util.PhoneNumbers;
import com.obrorio.widget.ToastUtil;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.provider.ContactRelationContract;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.widget.ActionModeTitleView;
import com.obrorio.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

public class AllContanctsFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, ContactsManager.ContactChangeListener {

    /**
     * Message codes dispatched in handleMessage. The three search codes are ignored once the
     * keyword is empty, so results from a search that is no longer current cannot replace the full
     * list.
     */
    private static final int MSG_SEARCH_CONTACTS_FROM_DB_DONE = 1;

    private static final int MSG_INVALIDATE_DATA = 2;

    private static final int MSG_SEARCH_CONTACTS_FROM_SERVER_DONE = 3;

    /**
     * Only makes the adapter redraw, with no change to the data.
     */
    private static final int MSG_REFRESH_LIST = 4660;

    /**
     * Milliseconds onKeywordChanged waits before running the search task. Each new keyword removes
     * the pending task first, so keystrokes typed less than 300 ms apart start only the last
     * search.
     */
    private static final int SEARCH_DELAY = 300;

    AllContanctsActivity activity;

    /**
     * First visible position from the previous onScroll. It starts at -1 and positions are never
     * negative, so the first scroll always resets the header's text and margin.
     */
    private int lastFirstVisible = -1;

    /**
     * Posted by showLetterHint to run 600 ms after the last index touch.
     */
    private final Runnable hideHintTask = new ShowAnimationRunnable(this);

    /**
     * Registered on the relation table URI in onCreateView and unregistered in onDestroy.
     */
    private ContentObserver contactsObserver = new ContactsChangeObserver(this, new Handler());

    /**
     * Last value passed to selectAllContacts. Toggling single items does not recompute it.
     */
    private boolean selectAll = false;

    boolean recommendFriend;

    /**
     * Set only when the intent carries extra_forward_content, and then passed to ChatActivity.
     */
    private String forwardContent;

    private boolean filterBlack;

    private boolean filterVip;

    private boolean forwardMode;

    private boolean createMessage;

    private boolean sendEmail;

    /**
     * 上一次更新联系人列表时的关键字
     */
    private String keyword;

    /**
     * Cleared by every keyword change and set when the server search result arrives. While it is
     * true in create-message mode, filterContacts keeps every contact.
     */
    private boolean searchDone;

    ContactRelationManager contactFilter;

    private ListView listView;

    private TextView emptyView;

    /**
     * List shared with the adapter. updateContactList clears and refills it in place instead of
     * replacing it, so the adapter's reference stays current.
     */
    List<SimpleContact> contacts;

    /**
     * Unfiltered copy of the last load. It feeds keyword searches and the rebuild when the keyword
     * is cleared.
     */
    private List<SimpleContact> allContacts;

    private TextView alphaView;

    TextView letterHint;

    private MyLetterListView letterListView;

    private ContactItemClickListener itemClickListener;

    ContactListAdapter contactsAdapter;

    AlphaAnimation fadeAnimation;

    /**
     * Created only in onCreateView when choiceMode is 2 or recommend mode is on. It is the same
     * list the adapter uses to mark selected rows.
     */
    ArrayList<SimpleContact> selectedContacts;

    private Runnable searchDelayTask;

    /**
     * The previous worker is told to stop before a new one replaces it.
     */
    ContactSearch searchWorker;

    /**
     * Non-null while the selection action mode is open. updateSelectionTitle uses this to decide
     * between starting the mode and only updating its title.
     */
    ActionMode actionMode;

    ActionModeTitleView actionModeTitle;

    // 1 单选联系人 2 多选联系人
    int choiceMode;

    private View contactsView;

    /**
     * Shown in place of contactsView in create-message mode until the matching_address_to_send
     * flag has been stored by onClick.
     */
    private View matchContactsView;

    private Button matchButton;

    public final boolean isSelectAll() {
        return selectAll;
    }

    static AllContanctsFragment newInstance() {
        AllContanctsFragment fragment = new AllContanctsFragment();
        return fragment;
    }

    /**
     * The title view is created on the first call and reused by later action modes. Its title
     * shows the selected count, for example "选择3" with three selected. The method then switches to
     * multi choice and redraws the rows with checkboxes.
     */
    void startSelectionActionMode() {
        actionMode = activity.startSupportActionMode(new ContactsActionModeCallback(this));
        if (actionModeTitle == null) {
            actionModeTitle = new ActionModeTitleView(activity);
            actionModeTitle.setOnTitleClickListener(new ContactsSelectAllListener(this));
            actionModeTitle.setShowPopupWindow(false);
        }
        actionModeTitle.setTitle("选择" + selectedContacts.size());
        actionMode.setCustomView(actionModeTitle);
        choiceMode = 2;
        contactsAdapter.setSelectMode(true);
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * A long press in recommend mode starts the selection action mode; later ones only update the
     * count in its title.
     */
    static void updateSelectionTitle(AllContanctsFragment fragment) {
        if (fragment.actionMode == null) {
            fragment.startSelectionActionMode();
        } else {
            fragment.actionModeTitle.setTitle("选择" + fragment.selectedContacts.size());
            fragment.contactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the shared selection in place so the adapter sees it. With choiceMode 0, onItemClick
     * matches neither branch and clicks do nothing.
     */
    void exitSelectionMode() {
        selectedContacts.clear();
        choiceMode = 0;
        contactsAdapter.setSelectMode(false);
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Compares only sizes. An empty list is never treated as fully selected, although 0 == 0 would
     * otherwise match.
     */
    boolean isAllSelected() {
        return !contacts.isEmpty() && selectedContacts.size() == contacts.size();
    }

    /**
     * menu_add repeats submitSelection. In VIP or blacklist mode an empty selection shows a toast
     * and returns false without calling super. In other modes an empty selection is returned as an
     * empty list. The selection is returned as phone numbers under extra_contacts with result code
     * 1, and then the activity finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        AppLogger.info("item.getItemId() " + item.getItemId());
        switch (item.getItemId()) {
            case R.id.menu_add:
                if (selectedContacts.size() == 0) {
                    if (filterVip) {
                        Toast.makeText(getActivity(), "请选择您要设置vip的联系人", Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (filterBlack) {
                        // 提示
                        Toast.makeText(getActivity(), "请选择您要拉入黑名单的联系人", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                Intent intent = new Intent();
                ArrayList<String> contacts = new ArrayList<>();
                for (SimpleContact contact : selectedContacts) {
                    contacts.add(contact.phoneNumber);
                }
                intent.putStringArrayListExtra("extra_contacts", contacts);
                getActivity().setResult(1, intent);
                getActivity().finish();
                break;
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        // Reached for handled items too, after finish() has already been requested.
        result = super.onOptionsItemSelected(item);
        return result;
    }

    /**
     * 完成
     */
    public final void submitSelection() {
        if (selectedContacts.size() == 0) {
            if (filterVip) {
                Toast.makeText(getActivity(), "请选择您要设置vip的联系人", Toast.LENGTH_SHORT).show();
                return;
            } else if (filterBlack) {
                Toast.makeText(getActivity(), "请选择您要拉入黑名单的联系人", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Intent intent = new Intent();

        // Only phone numbers are returned, in the order the contacts were selected.
        final ArrayList<String> contacts = new ArrayList<>();
        for (SimpleContact contact : selectedContacts) {
            contacts.add(contact.phoneNumber);
        }
        intent.putStringArrayListExtra("extra_contacts", contacts);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AllContanctsActivity) getActivity();
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            choiceMode = bundle.getInt("is_multi_choice_model", 0);
            filterBlack = bundle.getBoolean("extra_filterblack", false);
            filterVip = bundle.getBoolean("extra_filter_vip", false);
            createMessage = bundle.getBoolean("extra_create_message", false);
            bundle.getBoolean("extra_show_upload_contact", true);
            recommendFriend = bundle.getBoolean("extra_recommend_friend", false);
            sendEmail = bundle.getBoolean("extra_send_email", false);

            // A forward extra overrides the other flags. It forces single choice and
            // create-message mode whatever the other extras say.
            if (bundle.containsKey("extra_forward_content")) {
                forwardMode = true;
                createMessage = true;
                choiceMode = 1;
                forwardContent = bundle.getString("extra_forward_content");
            }
        }
        View contactsFragmentView = inflater.inflate(R.layout.fragment_allcontact, container, false);

        contacts = new ArrayList<>();
        contactFilter = new ContactRelationManager(getActivity());
        allContacts = new ArrayList<>();
        // Paired with removeContactChangeListener in onDestroy.
        ContactsManager.getInstance().addContactChangeListener(this);
        contacts = new ArrayList<>();
        itemClickListener = new ContactItemClickListener();
        listView = (ListView) contactsFragmentView.findViewById(R.id.list_view);
        emptyView = (TextView) contactsFragmentView.findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        letterListView = (MyLetterListView) contactsFragmentView.findViewById(R.id.MyLetterListView01);
        letterHint = (TextView) contactsFragmentView.findViewById(R.id.tvLetter);

        // Fades the letter hint from 0.8 alpha to fully transparent over 300 ms.
        fadeAnimation = new AlphaAnimation(0.8f, 0.0f);
        fadeAnimation.setDuration(300);
        fadeAnimation.setAnimationListener(new HideAnimationListener2(this));

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(new ContactLongClickListener(this));
        letterListView.setOnTouchingLetterChangedListener(new IndexLetterListener());

        contactsAdapter = new RecommendContactAdapter(this.getActivity(), contacts);
        // Checkboxes are shown from the start only in multi choice.
        contactsAdapter.setSelectMode(choiceMode == 2);


        // Recommend mode needs a selection list even in single choice, because a long press can
        // later start the selection action mode.
        if (choiceMode == 2 || recommendFriend) {
            selectedContacts = new ArrayList<>();
            contactsAdapter.setSelectedContacts(selectedContacts);
        }
        listView.setAdapter(contactsAdapter);
        alphaView = (TextView) contactsFragmentView.findViewById(R.id.alpha);

        listView.setOnScrollListener(this);
        listView.setOnTouchListener(new ContactTouchListener(this));
        contactFilter.refresh(getHandler());

        getActivity().getContentResolver().registerContentObserver(ContactRelationContract.RelationTable.RELATION_URI, true,
                contactsObserver);

        contactsView = contactsFragmentView.findViewById(R.id.vgContacts);
        matchContactsView = contactsFragmentView.findViewById(R.id.vgMatchContacts);
        matchButton = (Button) contactsFragmentView.findViewById(R.id.btMatchContacts);
        matchButton.setOnClickListener(this);

        // The match prompt replaces the list until the user has run matching once. onClick stores
        // the flag, so later openings skip the prompt.
        if (createMessage && !AppHelper.getBoolean("matching_address_to_send", false)) {
            contactsView.setVisibility(View.GONE);
            matchContactsView.setVisibility(View.VISIBLE);
        }


        // Blacklist and VIP modes put a count title into the action bar instead of the normal
        // title. Only VIP mode gets the select-all popup and its listener.
        if (filterBlack || filterVip) {
            View actionModeView = LayoutInflater.from(activity).inflate(R.layout.layout_all_select, null);
            actionModeTitle = (ActionModeTitleView) actionModeView.findViewById(R.id.tv_actionmode);
            actionModeTitle.setShowPopupWindow(false);

            if (filterVip) {
                actionModeTitle.setShowPopupWindow(true);
                actionModeTitle.setOnTitleClickListener( new ContactsSelectAllListener(this));
            }

            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionModeTitle.setTitle("选择" + selectedContacts.size());
            actionBar.setCustomView(actionModeView);
        }

        // The progress dialog stays up until onContactsLoaded dismisses it.
        showProgress("正在加载联系人");
        ContactsManager.getInstance().startLoadContacts();
        return contactsFragmentView;
    }

    /**
     * The full copy is always refreshed, but the visible list is rebuilt only when no search is
     * active. A running search keeps its results, and the next keyword change searches the new
     * data. Progress is dismissed in both cases.
     */
    @Override
    public final void onContactsLoaded(List<SimpleContact> contacts) {
        AppLogger.info("contacts.size() " + contacts.size() + " keyword " + keyword);
        allContacts.clear();
        allContacts.addAll(contacts);
        if (TextUtils.isEmpty(keyword)) {
            updateContactList(filterContacts(contacts));
        }
        dismissProgress();
    }

    /**
     * Only starts a reload. The new data comes back through onContactsLoaded.
     */
    @Override
    public final void onContactsChanged() {
        AppLogger.info("contacts.OnContactsChange ");
        ContactsManager.getInstance().startLoadContacts();
    }

    /**
     * Cancelling the pending hide task and any running fade first keeps the hint fully visible
     * while the user drags over the index. It hides 600 ms after the last touch.
     */
    private void showLetterHint() {
        getHandler().removeCallbacks(hideHintTask);
        fadeAnimation.cancel();

        letterHint.setVisibility(View.VISIBLE);
        letterHint.setAlpha(0.8f);

        getHandler().postDelayed(hideHintTask, 600);
    }

    /**
     * 全选
     */
    public final void selectAllContacts(boolean isSelectAll) {
        selectedContacts.clear();
        if (isSelectAll) {
            selectedContacts.addAll(contacts);
        }
        this.selectAll = isSelectAll;
        contactsAdapter.setSelectedContacts(selectedContacts);
        contactsAdapter.notifyDataSetChanged();

        actionModeTitle.setTitle("选择" + selectedContacts.size());
    }

    /**
     * Finishing the action mode here stops it from outliving the view it acts on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContactsManager.getInstance().removeContactChangeListener(this);
        b_2.a(activity);
        getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The keyword is trimmed first, so "  " counts as empty. An empty keyword leaves search mode,
     * rebuilds the list from allContacts and cancels any pending search. Otherwise the old worker
     * is stopped and a new ContactSearch over allContacts is set up with the current mode flags.
     * It runs after SEARCH_DELAY through RefreshContactsTask.
     */
    public final void onKeywordChanged(String keyword) {
        searchDone = false;
        this.keyword = keyword.trim();

        if (TextUtils.isEmpty(this.keyword)) {
            // 恢复列表模式
            contactsAdapter.setSearching(false);
            updateContactList(filterContacts(allContacts));
            if (searchDelayTask != null) {
                getHandler().removeCallbacks(searchDelayTask);
                searchDelayTask = null;
            }
        } else {
            // 搜索模式
            getHandler().removeCallbacks(searchDelayTask);
            if (searchWorker != null)
                searchWorker.setStopSearch(true);
            searchWorker = new ContactSearch(getActivity(), getHandler(), this.keyword, allContacts);
            searchWorker.setStopSearch(false);
            searchWorker.setAllowPartial(filterVip);
            searchWorker.setSkipNoRelation(createMessage);
            searchWorker.setFilterNonContacts(recommendFriend);
            searchWorker.setRequireContactMatch(sendEmail);
            searchDelayTask = new RefreshContactsTask(AllContanctsFragment.this);
            getHandler().postDelayed(searchDelayTask, SEARCH_DELAY);

        }
    }

    /**
     * The database and server results each replace the visible list with their filtered contents.
     * MSG_INVALIDATE_DATA instead hands the adapter a SimpleContactList, the keyword and searching
     * set to true. The later database or server message sets searching back to false.
     */
    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEARCH_CONTACTS_FROM_DB_DONE:
                if (!TextUtils.isEmpty(keyword)) {
                    @SuppressWarnings("unchecked")
                    List<SimpleContact> searchContacts = (List<SimpleContact>) msg.obj;
                    contactsAdapter.setSearching(false);
                    updateContactList(filterContacts(searchContacts));
                    // updateContactList has just set the text for an empty contact list. This
                    // overrides it with the empty-search text, so the order of these two calls
                    // matters.
                    if (contacts.isEmpty()) {
                        emptyView.setText(R.string.content_empty_contacts);
                    }
                }
                break;

            case MSG_INVALIDATE_DATA:
                if (!TextUtils.isEmpty(keyword)) {
                    SimpleContactList searchResults = (SimpleContactList) msg.obj;
                    contactsAdapter.setSearchResults(searchResults);
                    contactsAdapter.setSearching(true);
                    contactsAdapter.setKeyword(keyword);
                    listView.setSelection(0);
                }
                break;

            case MSG_SEARCH_CONTACTS_FROM_SERVER_DONE:
                if (!TextUtils.isEmpty(keyword)) {
                    // Set before filtering so that, in create-message mode, filterContacts keeps
                    // every server result.
                    searchDone = true;

                    @SuppressWarnings("unchecked")
                    List<SimpleContact> searchFromServerContacts = (List<SimpleContact>) msg.obj;
                    contactsAdapter.setSearching(false);
                    updateContactList(filterContacts(searchFromServerContacts));
                    if (contacts.isEmpty()) {
                        emptyView.setText(R.string.content_empty_contacts);
                    }
                }
                break;

            case MSG_REFRESH_LIST:
                contactsAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new list and leaves the input unchanged. The checks run in order. Recommend mode
     * first drops numbers that are not China Mobile. In create-message mode before the server
     * result: contacts where canAutoReply is true are dropped, and with no keyword, numbers that
     * are not China Mobile are dropped. Send-email mode keeps only China Mobile numbers. Example:
     * create-message mode, empty keyword, a non-China-Mobile number with canAutoReply false is
     * dropped.
     */
    private List<SimpleContact> filterContacts(List<SimpleContact> needFilteredContacts) {
        List<SimpleContact> contacts = new ArrayList<>();

        BlacklistManager.getInstance().loadBlacklist();

        for (SimpleContact contact : needFilteredContacts) {
            // 增加一个只显示中国移动用户的筛选
            if (recommendFriend) {
                if (!PhoneNumbers.isChinaMobile(contact.phoneNumber)) {
                    continue;
                }
            }
            if (createMessage) {
                // After the server result, a contact is kept at once, which also skips the
                // send-email check below.
                if (searchDone) {
                    contacts.add(contact);
                    continue;
                } else if (contactFilter.canAutoReply(contact.phoneNumber)) {
                    continue;
                } else {
                    // 没有关键字时只显示中国移动号码
                    if (TextUtils.isEmpty(keyword)) {
                        if (!PhoneNumbers.isChinaMobile(contact.phoneNumber)) {
                            continue;
                        }
                    }
                }
            }

            // 增加一个只显示能发送邮件的用户筛选
            if (sendEmail) {
                if (PhoneNumbers.isChinaMobile(contact.phoneNumber)) {
                    contacts.add(contact);
                }
                continue;
            }

            contacts.add(contact);
        }

        return contacts;
    }

    /**
     * Jumps back to the top. The pinned header letter is set here only when the first row is then
     * visible, because onScroll handles the other cases.
     */
    private void updateContactList(List<SimpleContact> list) {
        contacts.clear();
        contacts.addAll(list);
        contactsAdapter.setKeyword(keyword);

        listView.setSelection(0);
        if (listView.getFirstVisiblePosition() == 0) {
            alphaView.setText(contactsAdapter.getSectionLetter(0));
        }

        // With nothing to show, the pinned header and the letter index are hidden and the empty
        // view shows the empty-contacts text.
        if (contacts.isEmpty()) {
            emptyView.setText(R.string.content_empty_all_contacts);
            alphaView.setVisibility(View.GONE);
            letterListView.setVisibility(View.GONE);
        } else {
            alphaView.setVisibility(View.VISIBLE);
            letterListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single choice: contacts where canAutoReply is true get the invite toast. Otherwise only
     * China Mobile numbers and 12599 are accepted. In create-message mode this opens a chat,
     * passing content only when forwarding. Otherwise the contact is returned under
     * "extra_forward_content" with result code 1. Multi choice: blacklist mode refuses 12599 and
     * 10658112. Recommend mode shows the limit toast instead of adding an 11th contact; a selected
     * contact can still be deselected.
     */
    final class ContactItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            final SimpleContact contact = contactsAdapter.getContact(position);

            if (choiceMode == 1) {
                // 选择联系人发短信
                // 联系人需要邀请的时候，不让发送信息
                if (contactFilter.canAutoReply(contact.phoneNumber)) {
                    activity.showToast(R.string.toast_need_invite);
                } else if (PhoneNumbers.isChinaMobile(contact.phoneNumber)
                        || "12599".equals(contact.phoneNumber)) {
                    if (createMessage) {
                        b_2.a(activity);
                        ChatActivity.start(getActivity(),
                                contact.phoneNumber, forwardMode ? forwardContent : null);
                    } else {
                        b_2.a(activity);
                        // 选择联系人
                        Intent intent = new Intent();
                        intent.putExtra("extra_forward_content", contact);
                        getActivity().setResult(1, intent);
                        getActivity().finish();
                    }
                } else {
                    activity.showToast(R.string.toast_not_support_sent_message_to_not_cmcc);
                }
            } else if (choiceMode == 2) {
                if (filterBlack) {
                    // 12599 不能加入黑名单
                    if ("12599".equals(contact.phoneNumber)) {
                        activity.showToast(R.string.content_dialog_voice_helper_can_not_add_into_blacklist);
                        return;
                    } else if ("10658112".equals(contact.phoneNumber)) {
                        // 不能将10658112加入黑名单
                        activity.showToast(R.string.content_dialog_voice_mail_notify_can_not_add_into_blacklist);
                        return;
                    }
                } else if (recommendFriend) {
                    if (selectedContacts.size() > 9 && !selectedContacts.contains(contact)) {
                        activity.showToast(R.string.toast_cannot_select_large_than_10_contacts);
                        return;
                    }
                }
                // 多选联系人
                if (selectedContacts.contains(contact)) {
                    selectedContacts.remove(contact);
                } else {
                    selectedContacts.add(contact);
                }
                contactsAdapter.notifyDataSetChanged();
                // Blacklist and VIP modes have a title view without an action mode, so the count
                // is updated whenever a title view exists.
                if (actionModeTitle != null) {
                    actionModeTitle.setTitle("选择" + selectedContacts.size());
                }
                if (recommendFriend) {
                    if (actionMode != null && actionModeTitle != null) {
                        actionModeTitle.setTitle("选择" + selectedContacts.size());
                    }
                }
            }
        }
    }

    /**
     * A touched letter that has a section scrolls straight to it. Otherwise the loop finds the
     * first section whose letter sorts after the touched one and scrolls to the section before it.
     * Example: sections A, C and F, touching D stops at F and scrolls to C. Touching Z finds no
     * later section and does not scroll, but the hint still shows Z.
     */
    final class IndexLetterListener implements MyLetterListView.LetterListener {
        @Override
        public final void onTouchingLetterChanged(String s) {
            if (contactsAdapter.getSectionIndex().get(s) != null) {
                int idx = contactsAdapter.getSectionIndex().get(s);
                listView.setSelection(idx);
                letterHint.setText(contactsAdapter.getHeaders()[idx]);
                showLetterHint();
            } else {
                // 跳到触摸字母之前最近的分组
                List<String> letters = contactsAdapter.getSectionLetters();
                for (int i = 0; i < letters.size(); i++) {
                    if (letters.get(i).charAt(0) > s.charAt(0) && i > 0) {
                        int idx = contactsAdapter.getSectionIndex().get(letters.get(i - 1));
                        listView.setSelection(idx);
                        break;
                    }
                }
                letterHint.setText(s);
                showLetterHint();
            }
        }
    }

    /**
     * Matching needs a network connection. It starts the contact upload, stores the flag that
     * hides the prompt on later openings, shows the list and rebuilds the options menu.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btMatchContacts:
                if (AppHelper.isNetworkConnected(getActivity())) {
                    ContactUploader.getInstance(getActivity()).startUpload();
                    AppHelper.putBoolean("matching_address_to_send", true);
                    contactsView.setVisibility(View.VISIBLE);
                    matchContactsView.setVisibility(View.GONE);
                    AppLogger.info("menu " + null + " visible true");
                    activity.supportInvalidateOptionsMenu();
                } else {
                    ToastUtil.makeText(getActivity(), R.string.toast_network_disconnect, ToastUtil.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Keeps the pinned section header in step with the list. When the first visible row changes,
     * the header's margin is reset and its letter updated. When the next section starts at the
     * second visible row, the header is pushed up by the amount the first row's bottom falls short
     * of the header height. Example: header height 40 and first row bottom 25 give topMargin -15.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int sectionForPosition = contactsAdapter.getSectionForPosition(firstVisibleItem);
        int nextSectionPosition = contactsAdapter.getPositionForSection(sectionForPosition + 1);

        if (lastFirstVisible != firstVisibleItem) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) alphaView.getLayoutParams();
            params.topMargin = 0;
            alphaView.setLayoutParams(params);
            alphaView.setText(contactsAdapter.getSectionLetter(sectionForPosition));
        }

        if (nextSectionPosition == firstVisibleItem + 1) {
            View childView = view.getChildAt(0);
            if (childView != null) {
                int titleHeight = alphaView.getHeight();
                int bottom = childView.getBottom();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) alphaView.getLayoutParams();

                if (bottom < titleHeight) {
                    float pushedDistance = bottom - titleHeight;
                    params.topMargin = (int) pushedDistance;
                    alphaView.setLayoutParams(params);
                } else {
                    if (params.topMargin != 0) {
                        params.topMargin = 0;
                        alphaView.setLayoutParams(params);
                    }
                }
            }
        }

        lastFirstVisible = firstVisibleItem;
    }

    /**
     * Does not change the adapter's select mode, so rows are drawn as before until something else
     * resets it.
     */
    public final void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    public final void setCreateMessage(boolean createMessage) {
        this.createMessage = createMessage;
    }
}
