package com.obrorio.ui.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.data.message.MessageObserver;
import com.obrorio.data.message.VConversation;
import com.obrorio.data.message.VMessage;
import com.obrorio.data.model.MarkedNumber;
import com.obrorio.event.MessageEvent;
import com.obrorio.startup.BatchOperateController;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.CreateMessageContactsActivity;
import com.obrorio.ui.InterceptRecordActivity;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.TitleBar;
import com.obrorio.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息箱: the inbox tab of MainActivity. It lists the conversations of the message store page by
 * page, pulls newer messages from the server on a pull-down and older history through the footer,
 * and drives the title bar (new message, search, more) and the batch mode of
 * BatchOperateController.
 */
public class ConversationFragment extends BaseFragment implements SearchResultFragment.SearchCloseListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MessageObserver {

    /**
     * True while the inbox is on screen; MessageNotifier then raises no notification.
     */
    public static boolean isForeground;

    /**
     * True when a loaded conversation has unread messages; set by updateUnreadPositions.
     */
    static boolean enabled;

    /**
     * Set in onDestroyView, so handler messages that arrive later touch no view.
     */
    boolean isViewDestroyed = true;

    TextView refreshText;
    ImageView refreshImage;
    ProgressBar refreshProgress;

    MainActivity mainActivity;

    MessageLoader dataLoader;
    Handler handler;

    View footerView;
    View loadHistoryButton;
    private View footerProgress;
    View networkLayout;
    View searchContainer;
    private View progressContainer;
    private View listContainer;

    /**
     * Every conversation number (LoadNumbersTask, message 1); select-all works on these, so rows
     * not loaded yet are included.
     */
    List<String> selectedNumbers = new ArrayList<>();

    /**
     * The adapter is built on this list, so it is always refilled in place.
     */
    List<VConversation> dataList = new ArrayList<>();
    ConversationAdapter adapter;
    String searchKeyword;
    XListView listView;

    /**
     * One past the last visible position, and the first visible position (ConversationScrollListener).
     */
    int pendingCount;
    int scrollTarget;

    Menu optionsMenu;
    TitleBar titleBar;

    /**
     * Set when every row, or the intercept entry, is selected; batch tasks then take all stored
     * numbers.
     */
    boolean selectAll;
    Dialog dialog;
    BlacklistDialogHelper syncTask;

    private NetworkStateReceiver networkReceiver;
    private final List<Integer> unreadPositions = new ArrayList<>();
    /**
     * Row of the last unread jump; -1 after the user scrolled, so the next jump starts from the
     * visible rows.
     */
    private int unreadCursor = -1;
    private boolean unreadScrollPending;
    private final Runnable reloadTask = new LoadMessagesRunnable(this);

    /**
     * Ends the pull refresh one second later, as ChatActivity does.
     */
    static void hideRefreshProgress(ConversationFragment fragment) {
        if (fragment.listView != null && !fragment.isViewDestroyed) {
            fragment.listView.postDelayed(new RefreshDoneRunnable(fragment), 1000L);
        }
    }

    /**
     * done true ends the footer's loading progress; false shows it.
     */
    static void setLoadingFooter(ConversationFragment fragment, boolean done) {
        if (fragment.footerProgress != null) {
            fragment.footerProgress.setVisibility(done ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the footer before a load: the load-history button when idle is true, else the
     * loading progress.
     */
    static void showFooter(ConversationFragment fragment, boolean idle) {
        if (fragment.footerView == null) {
            return;
        }
        fragment.loadHistoryButton.setVisibility(idle ? View.VISIBLE : View.GONE);
        setLoadingFooter(fragment, idle);
    }

    /**
     * Continues an unread jump that had to wait for the next page.
     */
    static void scrollToUnread(ConversationFragment fragment) {
        if (fragment.unreadScrollPending) {
            fragment.unreadScrollPending = false;
            fragment.scrollToUnread();
        }
    }

    /**
     * Back in the title state leaves the app, the inbox being its first screen.
     */
    static void exitActivity() {
        BaseActivity.finishAllActivities();
    }

    /**
     * Shows or hides an item of the options menu, when the host has given one.
     */
    static void setMenuItemVisible(ConversationFragment fragment, int menuId, boolean visible) {
        if (fragment.optionsMenu != null && fragment.optionsMenu.findItem(menuId) != null) {
            fragment.optionsMenu.findItem(menuId).setVisible(visible);
        }
    }

    /**
     * New message: needs the create-message right (17), as MainActivity's menu does; without it
     * the user is led to business management.
     */
    static void createMessage(ConversationFragment fragment) {
        if (!AuthorityStore.getInstance(fragment.getActivity().getApplicationContext()).isAuthorized(17)) {
            Dialog dialog = new CustomDialog.Builder(fragment.getActivity())
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(R.string.content_dialog_cannot_create_message_go_to_order)
                    .setPositiveButton(R.string.button_go_to_order, new ConfirmBusinessManageListener(fragment))
                    .setNegativeButton(R.string.dialog_negative, new CloseNoticeListener(fragment))
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            fragment.dialog = dialog;
        } else {
            AnalyticsTracker.createNewMessage();
            fragment.startActivity(new Intent(fragment.getActivity(), CreateMessageContactsActivity.class));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoader = new MessageLoader();
        handler = new ConversationHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conversation, container, false);
        isViewDestroyed = false;

        titleBar = (TitleBar) root.findViewById(R.id.titleBar);
        titleBar.setTitle(R.string.title_message_box);
        titleBar.disableBackButton(false);
        titleBar.setTitleMenu(R.menu.conversation_title_menu, new MenuItemClickListener(this), 0);
        titleBar.setSearchMenuId(R.id.menu_search);
        titleBar.setOnSearchListener(new SearchTitleBarListener(this));
        titleBar.setOnBackListener(new BackTitleBarListener(this));
        // The "new" marks follow the flag that MenuItemClickListener clears when the page opens.
        boolean activityNeedUpdate = PreferenceManager.getDefaultSharedPreferences(mainActivity)
                .getBoolean("activity_need_update", false);
        titleBar.setTitleMenuItemNewVisible(R.id.menu_more, activityNeedUpdate);
        titleBar.setMoreMenuItemNewVisible(R.id.menu_activity, activityNeedUpdate);

        networkLayout = root.findViewById(R.id.layout_no_network);
        searchContainer = root.findViewById(R.id.vgSearchFragment);
        progressContainer = root.findViewById(R.id.progressContainer);
        listContainer = root.findViewById(R.id.listContainer);

        listView = (XListView) root.findViewById(R.id.list_view);
        View headView = listView.getHeadView();
        refreshText = (TextView) headView.findViewById(R.id.tvRefresh);
        refreshImage = (ImageView) headView.findViewById(R.id.ivRefresh);
        refreshProgress = (ProgressBar) headView.findViewById(R.id.pbRefresh);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new RefreshListener(this));

        // The footer is added before setAdapter; its children are hidden until a load needs them.
        footerView = inflater.inflate(R.layout.footer_load_history, null);
        loadHistoryButton = footerView.findViewById(R.id.btLoadHistoryMessage);
        footerProgress = footerView.findViewById(R.id.pbLoadHistory);
        loadHistoryButton.setOnClickListener(new HistoryLoadClickListener(this));
        listView.addFooterView(footerView, null, false);

        adapter = new ConversationAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(new ConversationScrollListener(this));
        listView.setEmptyView(root.findViewById(R.id.empty));

        VvmManager.getInstance().getMessageHandler().addListener(this);

        // A view rebuilt after a tab switch shows the rows already loaded at once.
        if (dataList.isEmpty()) {
            showContent(false);
        } else {
            handler.post(new ConversationRefreshTask(this));
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BatchOperateController.getInstance().bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        networkReceiver = new NetworkStateReceiver(this);
        mainActivity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        dataLoader.loadInitialMessages(false, handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        if (networkReceiver != null) {
            mainActivity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        adapter.pausePlayers();
    }

    @Override
    public void onDestroyView() {
        isViewDestroyed = true;
        VvmManager.getInstance().getMessageHandler().removeListener(this);
        handler.removeCallbacks(reloadTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (syncTask != null) {
            syncTask.dismiss();
            syncTask = null;
        }
        adapter.release();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
    }

    /**
     * A row opens its chat; the intercept entry opens the intercepted records. In select mode a
     * tap toggles the row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        VConversation conversation = dataList.get(index);
        if (adapter.isEditMode()) {
            adapter.toggleSelection(conversation.lastMessage.number);
            selectAll = false;
            updateSelectionTitle();
            return;
        }
        adapter.pausePlayers();
        if (conversation.isFlagged()) {
            startActivity(new Intent(getActivity(), InterceptRecordActivity.class));
        } else {
            ChatActivity.start(getActivity(), conversation.lastMessage.number);
        }
    }

    /**
     * The menu of a row is built once its mark is known (ConversationLoadCallback → updateMark).
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (adapter.isEditMode() || index < 0 || index >= dataList.size()) {
            return true;
        }
        VConversation conversation = dataList.get(index);
        NumberMarkManager.getInstance().queryMarkAsync(conversation.lastMessage.number,
                new ConversationLoadCallback(this, conversation.lastMessage.number, conversation.isFlagged()));
        return true;
    }

    /**
     * Shows the menu of a long-pressed number. isSelected marks the intercept entry, whose
     * batch actions cover every intercepted number.
     */
    final void updateMark(String number, MarkedNumber markedNumber, boolean isSelected) {
        if (isViewDestroyed || getActivity() == null) {
            return;
        }
        boolean isModify = markedNumber != null && markedNumber.isPrivate() && markedNumber.getMark() != null;
        List<Integer> items = new ArrayList<>();
        if (isSelected) {
            items.add(R.string.menu_delete);
            items.add(R.string.menu_batch_operate);
        } else {
            items.add(R.string.menu_callback);
            if (isModify) {
                items.add(R.string.menu_fix_mark);
                items.add(R.string.menu_cancel_mark_number);
            } else {
                items.add(R.string.menu_mark_number);
            }
            if (BlacklistManager.getInstance().loadBlacklist().contains(number)) {
                items.add(R.string.menu_remove_blacklist);
            } else {
                items.add(R.string.menu_add_blacklist);
            }
            items.add(R.string.menu_delete);
            items.add(R.string.menu_batch_operate);
        }
        int[] itemIds = new int[items.size()];
        for (int i = 0; i < itemIds.length; i++) {
            itemIds[i] = items.get(i);
        }
        ContextMenuDialog menuDialog = new ContextMenuDialog(getActivity());
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setItems(itemIds);
        menuDialog.setOnItemSelectedListener(new NumberMenuActionListener(this, menuDialog, number, isSelected, isModify));
        menuDialog.show();
    }

    /**
     * Hides the progress and shows the list; the footer's loading progress ends with it.
     */
    final void showContent(boolean shown) {
        if (progressContainer == null) {
            return;
        }
        progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        listContainer.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        if (shown) {
            setLoadingFooter(this, true);
            if (!dataLoader.isLoadComplete()) {
                loadHistoryButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects the rows with unread messages; the intercept entry counts sessions, not unread
     * messages, and is left out.
     */
    final void updateUnreadPositions() {
        unreadPositions.clear();
        synchronized (dataList) {
            for (int i = 0; i < dataList.size(); i++) {
                VConversation conversation = dataList.get(i);
                if (conversation.unread > 0 && !conversation.isFlagged()) {
                    unreadPositions.add(i);
                }
            }
        }
        enabled = !unreadPositions.isEmpty();
    }

    /**
     * Double tap on the inbox tab: jumps to the next row with unread messages, wrapping to the
     * first. When the next one may be on a page not loaded yet, that page is loaded first.
     */
    public final void scrollToUnread() {
        if (isViewDestroyed || listView == null) {
            return;
        }
        int from = unreadCursor >= 0 ? unreadCursor : scrollTarget - listView.getHeaderViewsCount();
        int target = -1;
        for (int position : unreadPositions) {
            if (position > from) {
                target = position;
                break;
            }
        }
        if (target < 0) {
            if (!dataLoader.isLoadComplete() && !dataLoader.isLoading()) {
                unreadScrollPending = true;
                dataLoader.loadInitialMessagesAsync(false, handler);
                return;
            }
            target = unreadPositions.isEmpty() ? 0 : unreadPositions.get(0);
        }
        unreadCursor = target;
        listView.setSelection(target + listView.getHeaderViewsCount());
    }

    /**
     * A scroll by the user restarts the unread jumps from the visible rows.
     */
    final void updateLastSeenStatus() {
        unreadCursor = -1;
    }

    final void updateSelectionTitle() {
        if (titleBar == null || !adapter.isEditMode()) {
            return;
        }
        int count = adapter.getSelectedIds().size();
        titleBar.setSelectTitle("选择" + count);
        boolean all = count > 0 && count >= dataList.size();
        titleBar.setSelectMenuItemVisible(R.id.menu_select_all, !all);
        titleBar.setSelectMenuItemVisible(R.id.menu_select_none, all);
        BatchOperateController.getInstance().setButtonsEnabled(count > 0);
    }

    final void hideSearch() {
        Fragment searchFragment = getHostActivity().getSupportFragmentManager().findFragmentByTag("search");
        if (searchFragment != null) {
            getHostActivity().getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
        }
        searchContainer.setVisibility(View.GONE);
        // SearchTitleBarListener switched batch mode off when the search started.
        handler.post(new EnableSyncTask(this));
    }

    final void showMessageText(String text) {
        mainActivity.showToast(text);
    }

    /**
     * The search overlay closed itself (blank area or a result): the title bar leaves its search
     * state, which ends in hideSearch.
     */
    @Override
    public final void onSearchClosed() {
        titleBar.showTitleState();
    }

    /**
     * BatchOperateController.showBatchMode: check boxes and the select title bar.
     */
    public final void startSelectMode() {
        adapter.pausePlayers();
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        titleBar.enterSelectMode(R.menu.conversation_action_mode, new SelectTitleBarListener(this));
        titleBar.showSelectState();
        ThreadPools.execute(new LoadNumbersTask(dataLoader, false, handler));
        updateSelectionTitle();
    }

    public final void exitSelectMode() {
        selectAll = false;
        adapter.setEditMode(false);
        adapter.clearSelection();
    }

    /**
     * Returns the title bar to its title state, leaving search or select mode.
     */
    public final void hideSearchMenu() {
        if (titleBar != null) {
            titleBar.showTitleState();
        }
    }

    /**
     * True while the title bar shows its plain title, neither searching nor selecting.
     * MainActivity's back key reads it through BatchOperateController.isTitleState and lets a
     * search or select mode end first.
     */
    public final boolean isTitleState() {
        return titleBar == null || isViewDestroyed || titleBar.isTitleState();
    }

    /**
     * 标记已读: the selected numbers (every number in select-all) are marked read and synced.
     */
    public final void processSelectedNumbers() {
        List<String> numbers = new ArrayList<>(selectAll ? selectedNumbers : adapter.getSelectedIds());
        AppLogger.info("numbers " + numbers);
        if (!numbers.isEmpty()) {
            ThreadPools.execute(new SyncReadStatusTask(numbers));
        }
    }

    public final void showBatchDeleteDialog() {
        List<String> numbers = new ArrayList<>(selectAll ? selectedNumbers : adapter.getSelectedIds());
        if (numbers.isEmpty()) {
            showMessage(R.string.toast_select_contact);
            return;
        }
        dialog = new CustomDialog.Builder(getActivity())
                .setTitleRes(R.string.title_dialog_prompt)
                .setMessageRes(R.string.content_dialog_if_delete_this_message)
                .setPositiveButton(R.string.dialog_delete, new BatchDeleteConfirmListener(this, numbers))
                .setNegativeButton(R.string.dialog_negative, new ClearCacheClickListener(this))
                .create();
        dialog.show();
    }

    /**
     * Any change in the message store reloads the first page a moment later; a burst of changes
     * gives one reload.
     */
    private void scheduleReload() {
        if (!isViewDestroyed) {
            handler.removeCallbacks(reloadTask);
            handler.postDelayed(reloadTask, 300L);
        }
    }

    @Override
    public final void onMessageAdded(VMessage message) {
        scheduleReload();
    }

    @Override
    public final void onMessageRemoved(VMessage message) {
        scheduleReload();
    }

    @Override
    public final void onMessageUpdated(VMessage message) {
        scheduleReload();
    }

    @Override
    public final void onNumberAdded(String number) {
        scheduleReload();
    }

    @Override
    public final void onNumberRemoved(String number) {
        scheduleReload();
    }

    @Override
    public final void onStatusChanged(MessageEvent event) {
        scheduleReload();
    }
}
