/*
 * Keeps a list of intercepted conversations in sync with the message store. Loads go through
 * InterceptListLoader on this fragment's handler: MSG_LOADED replaces the contents of
 * conversations in place, and message-store callbacks are merged into one delayed MSG_RELOAD. An
 * options-menu choice sets actionType and starts an action mode, which selects rows by phone
 * number. The chosen action then runs on those numbers: deletes return through MSG_DELETED, and
 * onOperationFinished words the result toast by actionType. Listeners, pending messages, the
 * action mode and dialogs are all set up in onCreateView and released in onDestroyView, which also
 * nulls listView so late messages find the view gone.
 */
package com.obrorio.ui.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelia.data.NumberMarkManager;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.BlacklistAddDialog;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.contact.ContactRecoverDialog;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.data.message.MessageObserver;
import com.obrorio.data.message.VConversation;
import com.obrorio.data.message.VMessage;
import com.obrorio.event.MessageEvent;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.blacklist.BlacklistContactsActivity;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.widget.ActionModeTitleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 陌生号码: the intercepted conversations, shown in InterceptRecordActivity. A row opens its chat
 * in intercept mode; a long press opens the number's menu; the options menu starts an action
 * mode that deletes, reports or lifts the intercept of the selected numbers. A banner offers to
 * turn the busy call forward on.
 */
public class InterceptFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, MessageObserver {

    // actionType: 34939922 delete, 34939923 add to blacklist, 34939924 lift intercept, 34939925 report
    private static final int MSG_LOADED = 1;
    /**
     * MSG_DELETED carries the list of deleted numbers in msg.obj, and MSG_RELOAD carries no
     * payload.
     */
    private static final int MSG_DELETED = 2;
    private static final int MSG_RELOAD = 3;

    BaseActivity mainActivity;
    Dialog dialog;
    ActionMode actionMode;
    ActionModeTitleView titleView;

    /**
     * The adapter is built on this list; loads refill it in place. allItems is the same list.
     */
    List<VConversation> conversations = new ArrayList<>();
    List allItems = conversations;
    ConversationAdapter adapter;
    /**
     * Built in onCreate on this fragment's handler, which is the handler whose messages
     * handleMessage receives.
     */
    InterceptListLoader listAdapter;

    int actionType;
    boolean isSettingForward;
    View callForwardTip;
    BlacklistDialogHelper helper;

    private ListView listView;
    private View listContainer;
    private View progressContainer;
    /**
     * Starts as true so the first setListShown(false, false) in onCreateView really switches to
     * the progress view.
     */
    private boolean listShown = true;

    public static InterceptFragment newInstance() {
        return new InterceptFragment();
    }

    public InterceptFragment() {
        // The handler is set up at construction, so getHandler works in onCreate and in every
        // later callback.
        initHandler();
    }

    /**
     * Shows the menu of a long-pressed number once its mark is known. The number is the selection
     * that a delete from the menu works on.
     */
    static void updateMarkState(InterceptFragment fragment, String number, boolean isPrivate) {
        // The mark query that leads here is asynchronous. By the time it finishes, the view may be
        // gone or an action mode may have started, and in either case no menu is shown.
        if (fragment.getActivity() == null || fragment.listView == null || fragment.actionMode != null) {
            return;
        }
        // The selection is cut down to this one number, so a menu action that works on the
        // selection affects only the pressed row.
        fragment.adapter.clearSelection();
        fragment.adapter.addSelection(number);
        // The blacklist is read again for each menu, so the second entry matches its current
        // state. For example, a number already in the blacklist gets menu_remove_blacklist.
        int[] items = new int[]{
                isPrivate ? R.string.menu_fix_mark : R.string.menu_mark_number,
                BlacklistManager.getInstance().loadBlacklist().contains(number)
                        ? R.string.menu_remove_blacklist : R.string.menu_add_blacklist,
                R.string.menu_delete
        };
        ContextMenuDialog menuDialog = new ContextMenuDialog(fragment.getActivity());
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setItems(items);
        menuDialog.setOnItemSelectedListener(new NumberMenuListener(fragment, menuDialog, number, isPrivate));
        menuDialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        listAdapter = new InterceptListLoader(getHandler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intercept, container, false);
        listContainer = v.findViewById(R.id.listContainer);
        progressContainer = v.findViewById(R.id.progressContainer);
        listView = (ListView) v.findViewById(R.id.list_view);
        listView.setEmptyView(v.findViewById(R.id.empty_view));

        // The adapter holds the same conversations list, so changes made in place in handleMessage
        // show after notifyDataSetChanged.
        adapter = new ConversationAdapter(this, conversations);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        callForwardTip = v.findViewById(R.id.vgBusyingCallForward);
        v.findViewById(R.id.btOpenBusyingCallForward).setOnClickListener(new CallForwardClickListener(this));
        // The banner offers the busy call forward only while it is off.
        callForwardTip.setVisibility(VvmManager.getInstance().getCallForwardManager().isDndEnabled()
                ? View.GONE : View.VISIBLE);

        // Registered per view and removed in onDestroyView, so store changes only schedule reloads
        // while the view exists.
        VvmManager.getInstance().getMessageHandler().addListener(this);
        listShown = true;
        // listShown is true here, so the call goes through: the progress view shows at once and
        // the list is hidden until MSG_LOADED fades it in.
        setListShown(false, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity.setTitle(getString(R.string.title_intercept_record));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed on every resume, which picks up changes made while the page was
        // hidden.
        listAdapter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pausePlayers();
    }

    @Override
    public void onDestroyView() {
        VvmManager.getInstance().getMessageHandler().removeListener(this);
        // Dropping every pending message keeps a queued MSG_RELOAD or MSG_LOADED from arriving
        // after the view has been destroyed.
        getHandler().removeCallbacksAndMessages(null);
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (helper != null) {
            helper.dismiss();
            helper = null;
        }
        adapter.release();
        // handleMessage checks listView for null to tell that the view is gone.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.intercept_optionsmenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are handled only outside the action mode.
        if (actionMode != null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.menu_blacklist:
                startActivity(new Intent(mainActivity, BlacklistContactsActivity.class));
                return true;
            case R.id.menu_delete:
                // Each entry only records its action code and starts selecting. The action itself
                // runs later from InterceptActionModeCallback.
                startSelection(34939922);
                return true;
            case R.id.menu_report:
                startSelection(34939925);
                return true;
            case R.id.menu_terminate_intercept:
                startSelection(34939924);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts the action mode with check boxes; the title shows the selected count and offers
     * select all.
     */
    private void startSelection(int type) {
        // Playback stops and old selections are cleared before check boxes appear.
        // notifyDataSetChanged then redraws the rows in edit mode.
        adapter.pausePlayers();
        actionType = type;
        adapter.clearSelection();
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        actionMode = mainActivity.startSupportActionMode(new InterceptActionModeCallback(this));
        titleView = new ActionModeTitleView(mainActivity);
        titleView.setOnTitleClickListener(new SelectAllCallback(this));
        // The selection was just cleared, so the title starts as "选择0".
        titleView.setTitle("选择" + adapter.getSelectedIds().size());
        // startSupportActionMode can return null, and then titleView is still built but not
        // attached.
        if (actionMode != null) {
            actionMode.setCustomView(titleView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on headers or past the end are ignored.
        int p = position - listView.getHeaderViewsCount();
        if (p < 0 || p >= conversations.size()) {
            return;
        }
        VConversation conversation = conversations.get(p);
        if (actionMode != null) {
            // Selection is kept by the last message's number, so a row and its number toggle
            // together.
            adapter.toggleSelection(conversation.lastMessage.number);
            titleView.setTitle("选择" + adapter.getSelectedIds().size());
        } else {
            adapter.pausePlayers();
            // Outside the action mode, a tap opens the conversation with the intercept flag set.
            ChatActivity.start(getActivity(), conversation.lastMessage.number, true,
                    conversation.lastMessage.getDate());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Always consumed, so a long press is never also a click. It does nothing in the action
        // mode.
        int p = position - listView.getHeaderViewsCount();
        if (actionMode == null && p >= 0 && p < conversations.size()) {
            String number = conversations.get(p).lastMessage.number;
            NumberMarkManager.getInstance().queryMarkAsync(number, new ContactFetchCallback(this, number));
        }
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADED:
                // A load can end after the view is gone.
                if (listView == null) {
                    return;
                }
                // Both list-changing branches lock conversations while the list is refilled or
                // filtered.
                synchronized (conversations) {
                    conversations.clear();
                    // msg.obj must be a List of VConversation for this cast to hold.
                    conversations.addAll((List<VConversation>) msg.obj);
                }
                adapter.notifyDataSetChanged();
                setListShown(true, true);
                break;
            case MSG_DELETED:
                List<String> numbers = (List<String>) msg.obj;
                if (listView != null) {
                    synchronized (conversations) {
                        Iterator<VConversation> iterator = conversations.iterator();
                        while (iterator.hasNext()) {
                            // A row is dropped when the number of its last message is among the
                            // deleted numbers.
                            if (numbers.contains(iterator.next().lastMessage.number)) {
                                iterator.remove();
                            }
                        }
                    }
                    adapter.clearSelection();
                }
                // The action mode ends and the result toast shows even when the view is already
                // gone.
                if (actionMode != null) {
                    actionMode.finish();
                }
                // MSG_DELETED always reports success.
                onOperationFinished(true);
                break;
            case MSG_RELOAD:
                if (listView != null) {
                    listAdapter.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the selected numbers' conversations. It may run on a ThreadPools thread, so the
     * list is updated through the handler.
     */
    final void deleteSelected() {
        // With no selection, nothing is deleted, but MSG_DELETED is still sent, so the action mode
        // closes and the toast shows.
        List<String> numbers = adapter.getSelectedIds();
        if (!numbers.isEmpty()) {
            VvmManager.getInstance().getMessageHandler().deleteThreads(false, numbers, false);
        }
        // Sending through the handler moves the list update onto the handler's thread.
        getHandler().sendMessage(getHandler().obtainMessage(MSG_DELETED, numbers));
    }

    /**
     * 举报: the selected numbers are reported; InterceptSelectionListener marks their rows.
     */
    final void startReport() {
        new BlacklistAddDialog(mainActivity).show(adapter.getSelectedIds(), new InterceptSelectionListener(this));
    }

    /**
     * 解除拦截: the selected numbers leave the blacklist; InterceptRemoveListener drops their rows.
     */
    final void terminate() {
        new ContactRecoverDialog(mainActivity).show(adapter.getSelectedIds(), new InterceptRemoveListener(this));
    }

    /**
     * The action mode has ended: check boxes and the selection go.
     */
    final void onActionModeDestroyed() {
        titleView = null;
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.clearSelection();
        }
    }

    /**
     * A toast with the result of the last action, worded by actionType.
     */
    final void onOperationFinished(boolean success) {
        // Without an activity there is nothing to show a toast in.
        if (getActivity() == null) {
            return;
        }
        // A delete, code 34939922, has no case of its own and gets the default operate success or
        // failure toast.
        switch (actionType) {
            case 34939924:
                showToast(success ? R.string.toast_lift_intercept_sueeess : R.string.toast_lift_intercept_failed);
                break;
            case 34939925:
                showToast(success ? R.string.toast_report_success : R.string.toast_report_failed);
                break;
            case 34939923:
                showToast(success ? R.string.toast_add_blacklist_success : R.string.content_dialog_setting_faild);
                break;
            default:
                showToast(success ? R.string.toast_operate_success : R.string.toast_operate_failed);
                break;
        }
    }

    final void showError(String message) {
        showToast(message);
    }

    private void setListShown(boolean shown, boolean animate) {
        // Repeated calls with the same state do nothing, so the animations only play on a real
        // switch.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            progressContainer.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's space in the layout while the progress view covers it.
            listContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any change in the message store reloads the list a moment later; a burst gives one reload.
     */
    private void scheduleReload() {
        // Removing the pending reload before posting a new one restarts the 300 ms wait. For
        // example, changes at 0, 100 and 250 ms give a single reload at 550 ms.
        getHandler().removeMessages(MSG_RELOAD);
        getHandler().sendEmptyMessageDelayed(MSG_RELOAD, 300L);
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
