/*
 * Shows one phone number's message conversation as a screen: it loads that number's messages into
 * a list, keeps the header and menus up to date, and gates the text input on whether sending is
 * allowed. onCreate resolves the contact from the intent and builds the views, then starts loading
 * through MessageLoader, which reports back through handler. The single messages list is shared by
 * MessageListPresenter (playback and scrolling) and MessageListAdapter (rows), so every change to
 * it is followed by notifyDataSetChanged. Listeners for the message store, contacts, connectivity
 * and the relation table are registered in onCreate and removed in onDestroy. Static
 * start/createIntent methods are the entry points.
 */
package com.obrorio.ui.message;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.b_2;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.contact2.BlacklistManager;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.message.MessageObserver;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.message.VMessage;
import com.obrorio.data.provider.ContactRelationContract;
import com.obrorio.event.MessageEvent;
import com.obrorio.receiver.ConnectivityReceiver;
import com.obrorio.contact.AreaLookup;
import com.obrorio.contact.BlacklistAddDialog;
import com.obrorio.contact.ContactRecoverDialog;
import com.obrorio.contact.MessageNotifier;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.ui.InterceptRecordActivity;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.contacts.ContactRelationManager;
import com.obrorio.ui.dialog.MarkNumberDialog;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.PhoneNumbers;
import com.obrorio.widget.MessageInputView;
import com.obrorio.widget.MessageLayout;
import com.obrorio.widget.MoreMenuPopup;
import com.obrorio.widget.RecordButton;
import com.obrorio.widget.ToastUtil;
import com.obrorio.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActionBarActivity
        implements
        GestureDetector.OnGestureListener,
        AbsListView.OnScrollListener,
        MessageObserver,
        ContactsManager.ContactChangeListener,
        MessageListProvider {

    /**
     * Drives playback and scrolling over the same messages list that chatAdapter renders.
     */
    MessageListPresenter messageAdapter;
    /**
     * Index 0 holds the newest message: addMessage inserts there and the newest-item checks read
     * get(0).
     */
    List<VMessage> messages;

    /**
     * Blacklist snapshot taken in onCreate; isInList reads this copy rather than reloading it.
     */
    List<String> blacklist;

    /**
     * Loads pages of messages for the number and keeps the loaded/total counts that removeMessage
     * and addMessage adjust.
     */
    MessageLoader sessionLoader;
    private ConnectivityReceiver smsReceiver;
    private ConnectivityReceiver.ConnectivityListener smsReceiverListener;

    boolean hasPendingLoad;
    private View loadingHeader;
    /**
     * Updated by onScroll; 0 means the list top is showing, which is when older messages are paged
     * in.
     */
    private int firstVisibleItem = 0;
    XListView listView;
    MessageListAdapter chatAdapter;

    /**
     * Resolved in onCreate and replaced through contact-change callbacks; most methods read
     * contact.phoneNumber without a null check.
     */
    SimpleContact contact;
    private boolean inBlacklist = false;

    /**
     * Created in refreshHeader, so it is null until refreshHeader has run; checkSendPermission and
     * updateSendState depend on it.
     */
    MessageInputView inputLayout;

    /**
     * Popup opened from the menu_more action; created once and reused, with items shown or hidden
     * on each menu build.
     */
    MoreMenuPopup contextMenu;

    /**
     * Set by buildOptionsMenu and used by the hardware menu key; stays null until the options menu
     * is created.
     */
    private Menu optionsMenu;

    /**
     * True only between onResume and onPause; addMessage marks incoming messages read only while
     * it is true.
     */
    private boolean resumed;

    /**
     * Receives results from MessageLoader and from the relation query started in
     * checkSendPermission.
     */
    final Handler handler = new ChatMessageHandler(this);

    TextView refreshText;
    ImageView refreshImage;
    ProgressBar refreshProgress;

    boolean isFirstLoad = true;

    /**
     * Watches the contact relation table; registered in onCreate and unregistered in onDestroy.
     */
    private ContentObserver contentObserver = new ChatContentObserver(this, new Handler());

    // 用来处理点对点的状态不能发送短信的时候
    private boolean isCmcc;
    private View noConnView;
    /**
     * canSendMessage and isSendable are set together by checkSendPermission and updateSendState;
     * isSendable is the one that decides whether input may be enabled.
     */
    boolean canSendMessage;
    boolean isSendable;
    View cannotSendView;
    private RecordButton recordButton;
    private LinearLayout pbLayout;

    private View actionBarView;
    private TextView actionBarName;
    private TextView actionBarNum;
    private TextView interceptNumber;
    TextView actionBarArea;
    TextView markText;

    /**
     * Answers, per number, whether sending is allowed, and can query the answer asynchronously
     * into handler.
     */
    ContactRelationManager sendPermissionChecker;

    View loadingView;

    private String forwardContent;

    Button inviteButton;

    View firstFriendTip;

    private ImageView earpieceIcon;
    public boolean intercept;

    /**
     * Message time taken from the intent; 0 means open at the newest messages, anything else opens
     * around that time.
     */
    long searchTime;

    /**
     * The conversation's existing draft, if any; saveDraft deletes it before inserting the
     * replacement so only one draft remains.
     */
    VMessage draftMessage;

    // Replaces the stored draft of this conversation with a new one holding the given text
    static void saveDraft(ChatActivity activity, String content) {
        // Deleting first keeps a single draft per conversation; a null draft just skips the
        // delete.
        if (activity.draftMessage != null) {
            VvmManager.getInstance().getMessageHandler().deleteMessage(activity.draftMessage);
        }
        // The number must be at least three characters long, because substring(0, 3) below throws
        // for shorter strings.
        VMessage draft = VMessage.ofNumber(activity.contact.phoneNumber);
        draft.body = content;
        draft.read = 1;
        // The draft is stored already read, with type 3 and dataType 1, and a seq computed from
        // the first three characters of the number.
        draft.type = 3;
        draft.setDateToNow();
        draft.dataType = 1;
        draft.seq = b_2.z(activity.contact.phoneNumber.substring(0, 3));
        VvmManager.getInstance().getMessageHandler().insertMessage(draft);
    }

    static void showListView(ChatActivity activity, boolean loaded) {
        activity.showList(true);
    }

    static void deleteMessage(ChatActivity activity, VMessage message) {
        VvmManager.getInstance().getMessageHandler().deleteMessage(message);
    }

    static void showMarkNumberDialog(ChatActivity activity, boolean isFix) {
        // When b_2.d returns false, a network-disconnected toast is shown and no dialog opens.
        if (!b_2.d(activity)) {
            activity.showToastRes(R.string.toast_network_disconnect);
        } else {
            // isFix is passed through to MarkResultDialogCallback, which handles the dialog's
            // result.
            new MarkNumberDialog(activity, activity.contact.phoneNumber)
                    .show(new MarkResultDialogCallback(activity, isFix));
        }
    }

    /**
     * Lifts the intercept of this number; ChatInterceptListener closes the chat on success.
     */
    static void liftIntercept(ChatActivity activity) {
        // The dialogs take a list of numbers, so this single number is wrapped in one.
        List<String> list = new ArrayList<>();
        list.add(activity.contact.phoneNumber);
        new ContactRecoverDialog(activity).show(list, new ChatInterceptListener(activity));
    }

    /**
     * Reports this number; ReportResultCallback shows the result.
     */
    static void reportNumber(ChatActivity activity) {
        List<String> list = new ArrayList<>();
        list.add(activity.contact.phoneNumber);
        new BlacklistAddDialog(activity).show(list, new ReportResultCallback(activity));
    }

    static void scheduleListUpdate(ChatActivity activity) {
        // Skips scheduling once onDestroy has set destroyed, so the delayed task is never posted
        // for a finished screen.
        if (activity.listView != null && !activity.destroyed) {
            // RefreshDoneTask runs one second later on the list view's thread.
            activity.listView.postDelayed(new RefreshDoneTask(activity), 1000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        sessionLoader = new MessageLoader();
        // A missing extra gives 0, which refreshHeader treats as "load newest messages".
        searchTime = getIntent().getLongExtra("select_message_time", 0);
        String number = getIntent().getStringExtra("extra_contact_number");
        // Looked up synchronously here; later changes arrive through ContactsManager listeners.
        contact = ContactsManager.getInstance().getContact(number);
        AppLogger.info("contact " + contact);
        // Must run before refreshHeader because it sets intercept and forwardContent, which the
        // loading and input setup read.
        readIntentExtras(getIntent());
        sendPermissionChecker = new ContactRelationManager(this);
        // Passing true also reports changes to URIs below RELATION_URI.
        getContentResolver().registerContentObserver(ContactRelationContract.RelationTable.RELATION_URI, true,
                contentObserver);
        messages = new ArrayList<>();

        // Both this presenter and chatAdapter wrap the same list instance, so an insert or remove
        // is visible to both.
        messageAdapter = new MessageListPresenter(this, messages);
        blacklist = BlacklistManager.getInstance().loadBlacklist();
        // Computed before refreshHeader builds the action bar, which shows the blacklist header
        // when it is true.
        inBlacklist = isInList(blacklist);

        listView = (XListView) findViewById(R.id.lv);

        messageAdapter.setListView(listView);
        // Both pull gestures are turned off on the list; older messages are loaded from
        // onScrollStateChanged instead.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        View headView = listView.getHeadView();

        refreshText = (TextView) headView.findViewById(R.id.tvRefresh);
        refreshImage = (ImageView) headView.findViewById(R.id.ivRefresh);
        refreshProgress = (ProgressBar) headView.findViewById(R.id.pbRefresh);
        listView.setXListViewListener(new ListRefreshListener(this));
        listView.setOnTouchListener(new ChatTouchListener(this));
        chatAdapter = new MessageListAdapter(this, messages);
        LayoutInflater inflater = getLayoutInflater();

        actionBarView = inflater.inflate(R.layout.message_actionbar_custom_view, null);
        actionBarName = (TextView) actionBarView.findViewById(R.id.actionbar_name);
        actionBarNum = (TextView) actionBarView.findViewById(R.id.actionbar_num);
        interceptNumber = (TextView)actionBarView.findViewById(R.id.tvInterceptNumber);
        actionBarArea = (TextView) actionBarView.findViewById(R.id.actionbar_area);
        markText = (TextView) actionBarView.findViewById(R.id.tvMark);
        earpieceIcon = (ImageView) actionBarView.findViewById(R.id.ivEarpiece);
        boolean isLoudspeakerMode = messageAdapter.getPlayerManager().isNormalPlayMode();
        // The earpiece icon is visible only when the player is not in normal play mode.
        earpieceIcon.setVisibility(isLoudspeakerMode ? View.GONE : View.VISIBLE);
        recordButton = (RecordButton) findViewById(R.id.btn_recordspeak);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarView);
        // This creates inputLayout and starts the first load, so it has to run before the
        // record-button and checkSendPermission calls below.
        refreshHeader();
        cannotSendView = findViewById(R.id.vCannotSendMessage);
        firstFriendTip = findViewById(R.id.vgFirstFriendTip);
        firstFriendTip.findViewById(R.id.ivClose).setOnClickListener(new HideViewClickListener(this));
        // The tip appears only for numbers that AppHelper flagged; onDestroy removes the number
        // from that set.
        firstFriendTip.setVisibility(AppHelper.isFirstFriendTipNumber(contact.phoneNumber) ? View.VISIBLE : View.GONE);
        inviteButton = (Button) findViewById(R.id.btInvite);
        inviteButton.setOnClickListener(new InviteClickListener(this));
        noConnView = findViewById(R.id.layout_no_conn);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setDivider(null);
        listView.setOnScrollListener(this);

        // The loading spinner sits in a header view wrapped in a FrameLayout and starts hidden;
        // onScrollStateChanged shows it while older messages load.
        loadingHeader = getLayoutInflater().inflate(R.layout.session_loading, null);
        loadingView = loadingHeader.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(loadingHeader);
        listView.addHeaderView(layout);

        // The header must be added before setAdapter.
        listView.setAdapter(chatAdapter);
        listView.setRecyclerListener(chatAdapter);

        pbLayout = (LinearLayout) findViewById(R.id.layout_pb);

        MessageLayout topView = (MessageLayout) findViewById(R.id.listContainer);

        topView.setOnKeyboardChangeListener(new ScrollToBottomListener(this));

        topView.setOnTipListener(new PullRefreshListener(this));

        if (!TextUtils.isEmpty(contact.phoneNumber)) {
            // Runs on the loader's executor only when a number is present; the result goes to
            // handler.
            sessionLoader.executor.execute(new MessageFetchTask(sessionLoader, contact.phoneNumber, handler));
        }

        // Starts with the progress layout showing and the list hidden; showListView switches back
        // to the list.
        showList(false);

        // Auto-play is paused for intercepted conversations.
        messageAdapter.setAutoPlayPaused(intercept);

        ContactsManager.getInstance().addContactChangeListener(this);
        VvmManager.getInstance().getMessageHandler().addListener(this);

        // inputLayout exists by now because refreshHeader created it above.
        inputLayout.getRecordButton().setMyTouch(new ChatRecordStartListener(this));

        checkSendPermission();
        smsReceiver = ConnectivityReceiver.getInstance(this);
        // register() is called on the instance from getInstance; onDestroy removes only this
        // screen's listener and calls unregisterIfEmpty.
        smsReceiver.register();
        smsReceiverListener = new NetworkStateListener(this);
        smsReceiver.addListener(smsReceiverListener);

        // Created with this activity as its OnGestureListener, so onFling below receives the
        // flings it detects.
        gestureDetector = new GestureDetector(this, this);
    }

    @Override
    public final void onNetworkStateChanged(final boolean isAvailable) {
        AppLogger.info("sync:" + isAvailable + noConnView);
        // Does nothing before noConnView is found in onCreate.
        if (noConnView != null) {
            // The callback may arrive on another thread, so the view work is posted to the UI
            // thread.
            runOnUiThread(new ContactRelationCheckTask(this, isAvailable));
        }
    }

    @Override
    protected final void exitScreen() {
        returnToList();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the menu key is consumed here; every other key goes to the superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (optionsMenu != null) {
                // Performing the menu_more item runs onOptionsItemSelected, which shows the
                // context menu popup.
                optionsMenu.performIdentifierAction(R.id.menu_more, 0);
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling this also opens the list screen, so back always lands on
        // a list rather than the previous task state.
        super.onBackPressed();
        returnToList();
    }

    final void returnToList() {
        Intent intent = new Intent();
        // Intercepted conversations go back to InterceptRecordActivity; others go to MainActivity
        // with order 0.
        if (intercept) {
            intent.setClass(this, InterceptRecordActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
            intent.putExtra("order", 0);
        }
        startActivity(intent);
        // finish() closes this screen after the list screen is launched.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intercept, forwardContent and the lock-screen flags are refreshed here; the contact
        // is replaced when the async lookup calls back.
        readIntentExtras(intent);
        String number = intent.getStringExtra("extra_contact_number");
        ContactsManager.getInstance().getContactAsync(number, new ContactChangeListener(this));

        messageAdapter.setAutoPlayPaused(intercept);
    }

    /**
     * intercept：是否骚扰短信、骚扰电话不接收短信收件箱的消息
     */
    private void readIntentExtras(Intent intent) {
        KeyguardManager km = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
        // The window flags are added only when the keyguard is restricting input and b_2.e returns
        // false; onPause clears them again.
        if (km.inKeyguardRestrictedInputMode() && !b_2.e(this)) {
            AppLogger.verbose("setWindowFlag 暂时解锁");
            // Show over the lock screen and dismiss the keyguard
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Defaults to false, so intents without the extra open the ordinary conversation.
        intercept = intent.getBooleanExtra("intercept", false);
        forwardContent = intent.getStringExtra("extra_forward_content");
        AppLogger.info("forwardContent " + forwardContent);
    }

    final void checkSendPermission() {
        // The number "12599" bypasses the relation check: sending is allowed, and input follows
        // only the network state.
        if (contact.phoneNumber.equals("12599")) {
            AppLogger.info("小助手");
            canSendMessage = true;
            isSendable = true;
            inputLayout.setInputEnabled(AppHelper.isNetworkConnected(this));
        } else {
            // Other numbers fall into three cases: not matched by isChinaMobile gives
            // canSendMessage true, isSendable false and input off; a known relation gives both
            // flags true and input depending on network; an unknown relation disables input and
            // starts a query to handler.
            isCmcc = PhoneNumbers.isChinaMobile(contact.phoneNumber);
            AppLogger.info("isCmcc " + isCmcc);
            if (!isCmcc) {
                AppLogger.verbose("非移动号码");
                canSendMessage = true;
                isSendable = false;
                inputLayout.setInputEnabled(false);
            } else if (sendPermissionChecker.hasRelation(contact.phoneNumber)) {
                AppLogger.info("canSendMessaeg contact.phoneNumber " + contact.phoneNumber);
                canSendMessage = true;
                isSendable = true;
                inputLayout.setInputEnabled(AppHelper.isNetworkConnected(this));
            } else {
                AppLogger.info("!!!!!canSendMessaeg phoneNumber " + contact.phoneNumber);
                canSendMessage = false;
                isSendable = false;
                inputLayout.setInputEnabled(false);
                // The relation query answers asynchronously; updateSendState can then re-enable
                // input.
                sendPermissionChecker.queryRelation(handler, contact.phoneNumber);
            }
        }
    }

    final void refreshHeader() {
        // Recomputed so a header rebuild after a contact change matches the current blacklist
        // snapshot.
        inBlacklist = isInList(blacklist);
        refreshActionBar();
        String number = contact.phoneNumber;
        // A stored area is used directly; otherwise AreaLookup may answer now, or return null and
        // report later through TitleUpdateCallback, with a checking placeholder shown meanwhile.
        if (!TextUtils.isEmpty(contact.area)) {
            actionBarArea.setText(contact.area);
        } else {
            String text = AreaLookup.lookupArea(this, number, new TitleUpdateCallback(this));
            if (text == null) {
                actionBarArea.setText(getString(R.string.content_checking));
            } else {
                actionBarArea.setText(text);
            }
        }

        // Does nothing if the options menu has not been created yet.
        buildOptionsMenu(optionsMenu);
        AppLogger.info("searchTime " + searchTime);
        // Example: an intent with select_message_time 1000 loads around that time; without the
        // extra searchTime is 0 and the newest messages load.
        if (searchTime == 0) {
            sessionLoader.loadMessages(contact.phoneNumber, handler, intercept);
        } else {
            sessionLoader.loadMessagesFromTime(contact.phoneNumber, handler, intercept, searchTime);
        }
        // A new input view is built on every call; the last argument is false only for "12599".
        inputLayout = new MessageInputView(this, findViewById(R.id.tab_content),
                !contact.phoneNumber.equals("12599"));

        inputLayout.setContact(contact);

        // Without forwarded text the input starts disabled until checkSendPermission or
        // updateSendState enables it; with forwarded text it opens prefilled.
        if (TextUtils.isEmpty(forwardContent)) {
            inputLayout.setInputEnabled(false);
        } else {
            inputLayout.showTextInput(forwardContent);
        }
    }

    final void refreshActionBar() {
        // Resets padding and visibilities first, because showBlacklistHeader may have changed them
        // on an earlier call.
        actionBarArea.setPadding(12, 0, 0, 0);
        interceptNumber.setVisibility(View.GONE);
        markText.setVisibility(View.GONE);
        actionBarNum.setVisibility(View.VISIBLE);
        actionBarName.setText(contact.name);
        if (contact.phoneNumber.equals("12599")) {
            actionBarNum.setText("12599");
        } else {
            String normalized = b_2.w(contact.phoneNumber);
            // The number line is shown only when b_2.w returns null or digits only, and only for a
            // saved contact; any other b_2.w result shows the unknown-number label.
            if (normalized == null || TextUtils.isDigitsOnly(normalized)) {
                if (contact.hasContact()) {
                    actionBarNum.setText(contact.phoneNumber);
                } else {
                    actionBarNum.setVisibility(View.GONE);
                }

            } else {
                actionBarNum.setText("未知号码");
            }
        }

        // Blacklisted numbers get the blacklist label straight away; otherwise the mark is fetched
        // asynchronously and MarkResultCallback fills it in.
        if (inBlacklist) {
            markText.setText("黑名单");
            showBlacklistHeader();
        } else {
            NumberMarkManager.getInstance().queryMarkAsync(contact.phoneNumber,
                    new MarkResultCallback(this));
        }
    }

    final void showBlacklistHeader(){
        actionBarArea.setPadding(0, 0, 0, 0);
        actionBarNum.setText("");
        // INVISIBLE, not GONE, keeps the number line's space in the header.
        actionBarNum.setVisibility(View.INVISIBLE);
        // The number is shown in parentheses only for a saved contact whose name differs from the
        // number; otherwise the number itself is used as the name.
        if (contact.hasContact()
                && !contact.phoneNumber.equals(contact.name)) {
            actionBarName.setText(contact.name);
            interceptNumber.setText("(" + contact.phoneNumber + ")");
            interceptNumber.setVisibility(View.VISIBLE);
        } else {
            actionBarName.setText(contact.phoneNumber);
            interceptNumber.setVisibility(View.GONE);
        }
        markText.setVisibility(View.VISIBLE);
    }

    /**
     * Exact string match against contact.phoneNumber; a null or empty list gives false.
     */
    private boolean isInList(List<String> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (String str : list) {
            if (contact.phoneNumber.equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Set before super.onResume so addMessage sees the screen as visible as early as possible.
        resumed = true;
        inBlacklist = isInList(blacklist);
        MessageNotifier.getInstance().release();
        super.onResume();
        AnalyticsTracker.pageStart(this);
        // Registers this number as the active conversation; onPause clears it with false.
        MessageNotifier.getInstance().setActiveConversation(contact.phoneNumber, true);
        // Opening the conversation marks its messages read.
        sessionLoader.markRead(contact.phoneNumber);
        messageAdapter.stopPlayback();
        AppLogger.info("onResume");
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();

        AnalyticsTracker.pageEnd(this);
        // Undoes the lock-screen flags that readIntentExtras may have added.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        MessageNotifier.getInstance().setActiveConversation(contact.phoneNumber, false);
        if (recordButton != null) {
            // Any recording in progress stops when the screen leaves the foreground, and playback
            // stops just after.
            recordButton.stopRecording();
        }
        messageAdapter.stopAll();
        AppLogger.info("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both calls turn off automatic playback so nothing resumes after the screen stops.
        messageAdapter.setPlayAfterDownload(false);
        messageAdapter.clearContinuePlay(false);
        AppLogger.info("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared before the draft task is queued.
        messages.clear();
        ContactsManager.getInstance().removeContactChangeListener(this);
        VvmManager.getInstance().getMessageHandler().removeListener(this);
        getContentResolver().unregisterContentObserver(contentObserver);
        // The draft is saved on a pool thread after the activity has started tearing down.
        ThreadPools.execute(new DraftSaveTask(this));
        smsReceiver.removeListener(smsReceiverListener);
        // Only this screen's listener is removed; the receiver unregisters only when no listeners
        // are left.
        smsReceiver.unregisterIfEmpty();
        smsReceiver=null;
        messageAdapter.clearAll();

        AppHelper.removeFirstFriendTipNumber(contact.phoneNumber);
        // Set last; scheduleListUpdate checks it so no delayed refresh is posted afterward.
        destroyed = true;
    }

    /**
     * true shows the list and hides the progress layout; false does the reverse.
     */
    private void showList(boolean isList) {
        if (isList) {
            pbLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            pbLayout.setVisibility(View.VISIBLE);
        }
    }

    boolean destroyed;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Older messages are requested only when the top row is showing, not everything is loaded
        // yet, and the scroll has settled or is flinging.
        if (!sessionLoader.isAllLoaded() && firstVisibleItem == 0
                && (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE)) {
            loadingView.setVisibility(View.VISIBLE);
            // Keeps the list at the current top row while the older page loads.
            listView.setSelection(firstVisibleItem);
            sessionLoader.loadOlderMessages(contact.phoneNumber, handler, intercept);

            loadingHeader.setVisibility(View.VISIBLE);
        } else if (sessionLoader.isAllLoaded()) {
            loadingHeader.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        buildOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    GestureDetector gestureDetector;

    private void buildOptionsMenu(Menu menu) {

        if (menu != null) {

            // The menu is cleared and re-inflated so repeated calls do not stack items.
            menu.clear();

            MenuInflater inflater = this.getMenuInflater();
            // Intercepted conversations use their own menu resource.
            if (intercept) {

                inflater.inflate(R.menu.session_optionsmenu_intercept, menu);
            } else {
                inflater.inflate(R.menu.session_optionsmenu, menu);
            }

            this.optionsMenu = menu;
            // Every item the popup can show; the blacklist checks below hide the ones that do not
            // apply.
            int[] menuIds = {
                    R.string.menu_edit_contact,
                    R.string.menu_report,
                    R.string.menu_mark_number,
                    R.string.menu_fix_mark,
                    R.string.menu_add_blacklist,
                    R.string.menu_lift_intercept,
                    R.string.menu_options_session_clear_all
            };
            if (contextMenu == null) {
                contextMenu = new MoreMenuPopup(this, menuIds);
            }
            // Shows all items first so that hides from an earlier build do not carry over.
            contextMenu.showAllItems();
            List<String> list = BlacklistManager.getInstance().loadBlacklist();
            // A blacklisted number hides "add to blacklist"; any other number hides report and
            // lift-intercept.
            if (list.contains(contact.phoneNumber)) {
                contextMenu.hideItem(R.string.menu_add_blacklist, false);
            } else {
                contextMenu.hideItem(R.string.menu_report, false);
                contextMenu.hideItem(R.string.menu_lift_intercept, false);
            }
            // The mark-related items are adjusted later, when MarkMenuUpdateCallback receives the
            // async result.
            NumberMarkManager.getInstance().queryMarkAsync(contact.phoneNumber,
                    new MarkMenuUpdateCallback(this));

            contextMenu.setOnMenuItemClickListener(new MenuItemClickListener2(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.info("item " + item);
        // Any menu action turns off auto-play and continuous playback before it runs.
        messageAdapter.setPlayAfterDownload(false);
        messageAdapter.clearContinuePlay(false);
        switch (item.getItemId()) {
            case android.R.id.home:
                returnToList();
                break;
            case R.id.menu_call:
                // An empty number shows a toast and consumes the event without calling the
                // superclass.
                if (contact == null || TextUtils.isEmpty(contact.phoneNumber)) {
                    ToastUtil.cancel();
                    ToastUtil.makeText(this, "请选择拨打的联系人", ToastUtil.defaultLength).show();
                    return true;
                } else {
                    try {
                        // Exceptions from the call attempt are caught and shown as a toast so the
                        // screen stays open.
                        b_2.c(this, contact.phoneNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("无法调用拨打电话功能");
                    }
                }
                break;
            case R.id.menu_more:
                contextMenu.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void stopAdapter() {
        messageAdapter.stopAll();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A right swipe closes the chat. Example: a fling from (10, 200) to (150, 220) has
        // vertical drift 20 < 40 and horizontal travel 140 > 100, so returnToList runs.
        if (e1 != null && e2 != null &&
                Math.abs(e2.getY() - e1.getY()) < 40 &&
                e2.getX() - e1.getX() > 100) {
            returnToList();
        }

        // Returns false, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public final MessageListPresenter getPresenter() {
        return messageAdapter;
    }

    @Override
    public final void onContactsLoaded(final List<SimpleContact> contacts) {

    }

    @Override
    public final void onContactsChanged() {
        AppLogger.info("OnContactsChange");
        // The contact is looked up again by its current number; ContactSelectListener applies the
        // result.
        ContactsManager.getInstance().getContactAsync(
                contact.phoneNumber,
                new ContactSelectListener(this));
    }

    public final SimpleContact getContact() {
        return contact;
    }

    public final void removeMessage(VMessage message) {
        // Playback is stopped before the delete, in case the removed message is the one playing.
        messageAdapter.stopAll();
        VvmManager.getInstance().getMessageHandler().deleteMessage(message);
        messages.remove(message);
        // Decrements the loader's loaded count by one so later paging offsets stay aligned with
        // the list.
        sessionLoader.removeLoaded(1);
        chatAdapter.notifyDataSetChanged();
    }

    private void addMessage(VMessage message) {
        AppLogger.info("addMessage" + message.toString());
        // Messages for other numbers are ignored.
        if (message.number.equals(contact.phoneNumber)) {
            // Outside intercept mode, messages with blackMark 1 are not shown.
            if (!intercept && message.blackMark == 1) {
                return;
            }
            // Inserted at index 0 as the newest item; the loader's total becomes the list size and
            // its loaded count goes up by one.
            messages.add(0, message);
            chatAdapter.notifyDataSetChanged();
            sessionLoader.setTotalCount(messages.size());
            sessionLoader.setLoadedCount(sessionLoader.getLoadedCount() + 1);
            // Scrolls to the bottom after 500 ms, once the list has re-laid out.
            handler.postDelayed(new ScrollToBottomTask(this), 500);
            // Only messages with type 1 and dataType 1 are marked read, and only while the screen
            // is resumed.
            if (resumed && message.type == 1
                    && message.dataType == 1) {
                message.read = 1;
                VvmManager.getInstance().getMessageHandler().markMessageRead(message);
            }
        }
    }

    @Override
    public final void onNumberAdded(String number) {
        AppLogger.verbose("onMessageReadChanged:" + number);
    }

    @Override
    public final void onMessageAdded(VMessage message) {
        AppLogger.verbose(message.toString());

        // A message already in the list with a visible row is refreshed in place; anything else
        // triggers a load of newer messages.
        if (message.number.equals(contact.phoneNumber)) {
            View v = listView.findViewWithTag(message.seq);
            AppLogger.verbose("view is null?%s,contain msg?%s", v == null, messages.contains(message));
            if (v != null && messages.contains(message)) {

                // update view when loaded messages
                AppLogger.verbose("onMessageStateChanaged:" + message.toString());
                chatAdapter.notifyDataSetChanged();
                // When the changed message is the newest one, the first item is hidden, and its
                // voice translate state is not 1, the first item is revealed and scrolled to.
                if (messages.get(0).id == message.id && messageAdapter.isFirstItemHidden()
                        && message.voice.getTranslateState() != 1) {

                    messageAdapter.updateFirstItemState(false, message.seq);
                    messageAdapter.scrollToBottom(message.seq);
                }

            } else {
                sessionLoader.loadNewerMessages(contact.phoneNumber, handler, intercept);
            }
        }
    }

    @Override
    public final void onNumberRemoved(String number) {
        // Any number removal reloads the whole conversation from the start.
        sessionLoader.loadMessages(contact.phoneNumber, handler, intercept);
    }

    @Override
    public final void onStatusChanged(MessageEvent event) {
        AppLogger.info("event " + event);
        VMessage message = null;
        if (message == null || message.number.equals(contact.phoneNumber)) {
            // A refresh event reloads the conversation from the start.
            if (event.isRefresh()) {
                sessionLoader.loadMessages(contact.phoneNumber, handler, intercept);
            } else if (message != null) {
                View v = listView.findViewWithTag(message.seq);
                AppLogger.verbose("view is null?%s,contain msg?%s", v == null, messages.contains(message));
                if (v != null && messages.contains(message)) {

                    // update view when loaded messages
                    AppLogger.verbose("onMessageStateChanaged:" + message.toString());
                    chatAdapter.notifyDataSetChanged();
                    if (messages.get(0).id == message.id && messageAdapter.isFirstItemHidden()
                            && message.voice.getTranslateState() != 1) {

                        messageAdapter.updateFirstItemState(false, message.seq);
                        messageAdapter.scrollToBottom(message.seq);
                    }

                } else {
                    sessionLoader.loadNewerMessages(contact.phoneNumber, handler, intercept);
                }
            }
        }

    }

    @Override
    public final void onMessageRemoved(VMessage message) {
        this.addMessage(message);
    }

    @Override
    public final void onMessageUpdated(VMessage message) {
        this.addMessage(message);
    }

    public final void updateSendState(boolean isNeedInvate) {
        AppLogger.info("isNeedInvate " + isNeedInvate);
        if (inputLayout != null) {
            // Always sets canSendMessage to true; isNeedInvate true means isSendable false.
            canSendMessage = true;
            isSendable = !isNeedInvate;

            // Input is enabled only when sending is allowed and the network is connected.
            if (isSendable && AppHelper.isNetworkConnected(this)) {
                inputLayout.setInputEnabled(true);
            } else {
                inputLayout.setInputEnabled(false);
            }
        }

        AppLogger.info("isNeedInvate " + isNeedInvate + " noConnView.getVisibility() == View.GONE "
                + (noConnView.getVisibility() == View.GONE));
        // The cannot-send banner is shown only when an invite is needed, the number matched
        // isChinaMobile, and the no-connection view is hidden; otherwise the banner is hidden.
        if (isNeedInvate && isCmcc && noConnView.getVisibility() == View.GONE) {
            if (cannotSendView != null) {
                cannotSendView.setVisibility(View.VISIBLE);
            }
            // The invite button is enabled only when shouldRefreshRelation is true and the network
            // is connected.
            if (sendPermissionChecker.shouldRefreshRelation(contact.phoneNumber)) {
                if (inviteButton != null && AppHelper.isNetworkConnected(this)) {
                    inviteButton.setEnabled(true);
                } else {
                    inviteButton.setEnabled(false);
                }
            } else if (inviteButton != null) {
                inviteButton.setEnabled(false);
            }

        } else if (cannotSendView != null) {
            cannotSendView.setVisibility(View.GONE);
        }
    }

    public final void toggleSpeakerMode() {
        // The stored flag defaults to true, and each call flips it. Example: stored true becomes
        // false, which switches the player out of normal mode, shows the earpiece icon and the
        // earpiece toast.
        boolean loudspeaker = AppHelper.getBoolean("is_normal_play_mode", true);
        loudspeaker = !loudspeaker;
        AppLogger.info("setting " + !loudspeaker);
        AppHelper.putBoolean("is_normal_play_mode", loudspeaker);
        messageAdapter.getPlayerManager().setEarpieceMode(loudspeaker);
        messageAdapter.getPlayerManager().setNormalPlayMode(loudspeaker);
        boolean isLoudspeakerMode = messageAdapter.getPlayerManager().isNormalPlayMode();
        // The icon follows the player's mode as read back, not the stored flag.
        earpieceIcon.setVisibility(isLoudspeakerMode ? View.GONE : View.VISIBLE);
        showToastRes(loudspeaker ? R.string.toast_loudspeaker_play_mode
                : R.string.toast_earpiece_play_mode);
    }

    /**
     * Opens a plain conversation with no forwarded text, no intercept mode and no search time.
     */
    public static void start(Context context, String number) {
        start(context, number, null);
    }

    public static void start(Context context, String number, String editContent) {
        startChat(context, number, editContent, false, 0);
    }

    public static void start(Context context, String number, boolean intercept) {
        startChat(context, number, null, intercept, 0);
    }

    public static void start(Context context, String number, boolean intercept, long searchTime) {
        startChat(context, number, null, intercept,searchTime);
    }

    private static void startChat(Context context, String number, String editContent,
                                  boolean intercept,long searchTime) {
        AppLogger.info("number " + number + " editContent " + editContent + " intercept "
                + intercept + " searchDate " + searchTime);
        // Built by createIntent, which chooses the target activity and the extras.
        context.startActivity(createIntent(context, number, editContent, intercept,searchTime));
    }

    private static Intent createIntent(Context context, String number, String editContent,boolean intercept,long searchTime) {
        // The number "12599" opens AssistantChatActivity; every other number opens ChatActivity.
        Class<?> activityClass = "12599".equals(number)? AssistantChatActivity.class
                : ChatActivity.class;
        Intent intent = new Intent(context,activityClass);
        if (!TextUtils.isEmpty(editContent)) {
            intent.putExtra("extra_forward_content", editContent);
        }
        // The time is added only when positive, so 0 or a negative value opens at the newest
        // messages.
        if(searchTime>0){
            intent.putExtra("select_message_time",searchTime);
        }
        intent.putExtra("extra_contact_number", number);
        intent.putExtra("intercept", intercept);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createIntent(Context context, String number) {
        // The same intent as start(context, number), for callers that launch it themselves.
        return createIntent(context, number, null, false,0);
    }
}
