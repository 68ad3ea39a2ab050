/*
 * Runs the conversation screen for one contact. It reads the contact number from the intent, loads
 * that contact's voice messages, and keeps the list in step with changes reported by the message
 * handler. messages is a single list handed to both MessageListPresenter and MessageListAdapter,
 * so changes edit it in place and then redraw through the adapter. Scrolling to the top requests
 * older pages from MessageLoader, and VoiceInputListener turns recognized speech into assistant
 * commands. The message-handler and connectivity listeners added in onCreate are removed in
 * onDestroy, and the speech listener added in onResume is removed in onPause.
 */
package com.obrorio.ui.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.message.MessageObserver;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.message.VMessage;
import com.obrorio.event.MessageEvent;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.contact.MessageNotifier;
import com.obrorio.receiver.ConnectivityReceiver;
import com.obrorio.speex.SpeechCallback;
import com.obrorio.speex.SpeechEngine;
import com.obrorio.speex.SpeechEngineFactory;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.assiststant.EmailAssistant;
import com.obrorio.ui.assiststant.EmailAssistantLayout;
import com.obrorio.ui.assiststant.EmailCommandHandler;
import com.obrorio.ui.assiststant.RecordButton;
import com.obrorio.ui.assiststant.RecordView;
import com.obrorio.ui.assiststant.RecordingView;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.AssistantMenuLayout;
import com.obrorio.widget.MoreMenuPopup;
import com.obrorio.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面 Activity，显示器联系人信息及具体的语音消息列表。
 */
public class AssistantChatActivity extends BaseActivity implements AbsListView.OnScrollListener,MessageObserver, ConnectivityReceiver.ConnectivityListener, MessageListProvider {
    @Bind(R.id.actionbar_name)
    TextView actionbarName;
    @Bind(R.id.tvInterceptNumber)
    TextView tvInterceptNumber;
    @Bind(R.id.actionbar_num)
    TextView actionbarNum;
    @Bind(R.id.actionbar_area)
    TextView actionbarArea;
    @Bind(R.id.tvMark)
    TextView tvMark;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created in onCreate with the shared messages list; getPresenter returns null before that.
     */
    MessageListPresenter messageController;

    @Bind(R.id.lvMessage)
    ListView lvMessage;

    MessageListAdapter listAdapter;
    View loadingView;
    SimpleContact contact;
    private Menu optionsMenu;

    /**
     * True only between onResume and onPause; addIncomingMessage reads it to decide whether a new
     * message counts as read.
     */
    private boolean resumed;

    private ConnectivityReceiver messageReceiver;
    private Handler handler = new AssistantMessageHandler(this);
    private MessageLoader messageLoader;
    private EmailAssistant.EnabledListener speechCallback=new AssistantRecordListener(this);

    /**
     * Replaces the contents in place instead of assigning a new list, because the presenter and
     * adapter were handed this same list object in onCreate.
     */
    static void setMessages(AssistantChatActivity activity, List<VMessage> list) {
        activity.messages.clear();
        activity.messages.addAll(list);
        activity.listAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the entries after the current ones, so rows already listed keep their positions; the
     * same in-place rule as setMessages applies.
     */
    static void appendMessages(AssistantChatActivity activity, List<VMessage> list) {
        activity.messages.addAll(list);
        activity.listAdapter.notifyDataSetChanged();
    }

    static void showOrderListPopup(AssistantChatActivity activity) {
        View view = View.inflate(activity, R.layout.popwindow_order_list, null);
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android versions a PopupWindow only closes on outside touches when it has a
        // background, so an empty BitmapDrawable is set.
        window.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(activity.findViewById(R.id.layout_bottom), 0,
                android.support.v4.app.b_2.a(activity.getApplicationContext(), 0.0F));
        // shown again with a vertical offset taken from the popup height
        int height = window.getHeight();
        // showAsDropDown does nothing while the window is already showing, so it must be dismissed
        // before the second call.
        window.dismiss();
        window.showAsDropDown(activity.findViewById(R.id.layout_bottom), 0,
                android.support.v4.app.b_2.a(activity.getApplicationContext(), -height));
    }

    @Override
    protected final void exitScreen(){
        returnToMain();
    }
    /**
     * Built on the first onCreateOptionsMenu call and kept across later calls.
     */
    private MoreMenuPopup moreMenu;
    @Bind(R.id.btn_order_list)
    ImageButton btnOrderList;
    VoiceInputListener voiceInputListener;
    @Bind(R.id.record_dialog)
    RecordView recordDialog;
    SpeechEngine voiceRecorder;
    @Bind(R.id.btn_start)
    RecordButton btnStart;
    @Bind(R.id.layout_menu)
    AssistantMenuLayout layoutMenu;
    private RecordButton.RecordListener recordButtonListener = new AssistantRecordListener2(this);
    @Bind(R.id.ivEarpiece)
    ImageView ivEarpiece;
    @Bind(R.id.layout_email_assistant)
    EmailAssistantLayout layoutEmailAssistant;
    private EmailAssistant speechManager;
    @Override
    public final MessageListPresenter getPresenter() {
        return messageController;
    }
    @Bind(R.id.container)
    FrameLayout container;

    @Bind(R.id.tab_text)
    LinearLayout tabText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_chat);
        // Binding must follow setContentView, because the binder looks each id up in the content
        // view and fails on any that is missing.
        ButterKnife.bind(this);
        gestureDetector = new GestureDetector(this, new SwipeBackGestureListener(this));
        // Created before the presenter and the adapter because both are handed this same instance.
        messages = new ArrayList<>();
        messageLoader = new MessageLoader();
        messageController = new MessageListPresenter(this, messages);
        messageController.setAutoPlayPaused(false);
        messageReceiver = ConnectivityReceiver.getInstance(this);
        // Paired with removeListener and unregisterIfEmpty in onDestroy.
        messageReceiver.register();
        messageReceiver.addListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.vvm_abc_ic_ab_back_mtrl_am_alpha);

        // The earpiece icon shows only when the player is not in normal play mode, the same rule
        // toggleEarpieceMode applies later.
        boolean normalPlayMode = VoicePlayer.getInstance(this,true).isNormalPlayMode();
        ivEarpiece.setVisibility(normalPlayMode ? View.GONE:View.VISIBLE);

        messageController.setListView(lvMessage);
        loadingView = getLayoutInflater().inflate(R.layout.session_loading, null);
        // The loading view sits inside a FrameLayout header, so setting it GONE collapses the
        // header to zero height while the header stays in the list. The header occupies list
        // position 0, which onScrollStateChanged tests.
        FrameLayout frameLayout=new FrameLayout(this);
        frameLayout.addView(loadingView);
        lvMessage.addHeaderView(frameLayout);
        loadingView.setVisibility(View.GONE);
        listAdapter = new MessageListAdapter(this, messages);
        lvMessage.setAdapter(listAdapter);
        lvMessage.setRecyclerListener(listAdapter);
        lvMessage.setOnScrollListener(this);
        lvMessage.setOnTouchListener(new AssistantChatTouchListener(this));

        btnStart.setOnRecordButtonListener(recordButtonListener);
        btnOrderList.setOnClickListener(new AssistantMenuToggleListener(this));

        voiceInputListener = new VoiceInputListener(this, recordDialog);
        voiceRecorder = SpeechEngineFactory.createUnderstanderEngine(getApplicationContext());
        VvmManager.getInstance().getMessageHandler().addListener(this);
        // handleIntent needs messageLoader, handler, messageController and the bound action bar
        // views, so it runs after all of them exist. speechManager is created afterwards and is
        // first used in onResume.
        handleIntent(getIntent());
        speechManager=EmailAssistant.create(this);
    }

    private void handleIntent(Intent intent) {
        // The intent must carry a number that ContactsManager resolves to a contact, since its
        // fields are read straight away and again in onResume and onPause.
        String contactNumber = intent.getStringExtra("extra_contact_number");
        this.contact = ContactsManager.getInstance().getContact(contactNumber);
        AppLogger.info("contact "+contact);
        actionbarName.setText(contact.name);
        actionbarNum.setText(contact.phoneNumber);
        actionbarArea.setText(contact.area);

        // A missing extra reads as 0 and takes the first branch, which loads the newest messages;
        // a nonzero time loads starting from that time instead.
        selectTime = intent.getLongExtra("select_message_time", 0);
        AppLogger.info("searchTime "+selectTime);
        if (selectTime == 0) {
            messageLoader.loadMessages(this.contact.phoneNumber, handler, messageController.isAutoPlayPaused());
        } else {
            messageLoader.loadMessagesFromTime(this.contact.phoneNumber, handler, messageController.isAutoPlayPaused(), selectTime);
        }
    }

    /**
     * A reused activity reloads for the contact in the new intent through the same path that
     * onCreate uses.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        layoutEmailAssistant.refreshVisibility();
        // Recording is allowed only while EmailAssistant reports itself enabled, and this is
        // checked again on every resume.
        btnStart.setRecordEnable(EmailAssistant.isEnabled());

        AnalyticsTracker.pageStart(this);
        // Marks this conversation as active; onPause clears the flag for the same number.
        MessageNotifier.getInstance().setActiveConversation(contact.phoneNumber, true);
        MessageNotifier.getInstance().release();
        resumed = true;
        // Leftover playback is stopped, and this contact's messages are marked read through the
        // loader.
        messageController.stopPlayback();
        messageLoader.markRead(contact.phoneNumber);
        // Paired with removeListener in onPause, so the callback is attached only while the screen
        // is resumed.
        speechManager.addListener(speechCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd(this);
        resumed = false;
        MessageNotifier.getInstance().setActiveConversation(contact.phoneNumber, false);
        speechManager.removeListener(speechCallback);
        // Cancels any speech session in progress when the screen leaves the foreground.
        voiceRecorder.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops all playback and turns off both play-after-download and continued play while the
        // screen is hidden.
        messageController.stopAll();
        messageController.setPlayAfterDownload(false);
        messageController.clearContinuePlay(false);
    }

    /**
     * Registered with the connectivity receiver in onCreate; a connection change leaves this
     * screen as it is.
     */
    @Override
    public final void onStateChanged(boolean connected) {
    }

    final void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("order", 0);
        // Calling finish() after startActivity removes this screen from the back stack, so going
        // back from MainActivity does not return here.
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both listener registrations made in onCreate; messageReceiver is then nulled and
        // the presenter drops its remaining state.
        VvmManager.getInstance().getMessageHandler().removeListener(this);
        messageReceiver.removeListener(this);
        messageReceiver.unregisterIfEmpty();
        messageReceiver = null;
        messageController.clearAll();
    }

    /**
     * Only messages for the shown contact are taken. Each one is inserted at index 0, so the
     * newest message is first in messages. The loader's total is set to the new list size and its
     * loaded count rises by one; for example, with 20 messages listed, both values become 21.
     */
    private void addIncomingMessage(VMessage message) {
        if (message.number.equals(contact.phoneNumber)) {
            messages.add(0, message);
            messageLoader.setTotalCount(messages.size());
            messageLoader.setLoadedCount(messageLoader.getLoadedCount() + 1);
            listAdapter.notifyDataSetChanged();
            // The scroll task runs on handler 500 ms after the redraw requested above.
            handler.postDelayed(new AssistantScrollTask(this), 500);
            // an incoming message arriving while this screen is shown is marked as read
            if (resumed && message.type == 1 && message.dataType != 2) {
                // Reached only while resumed, which onPause clears, so a message that arrives
                // while the screen is paused stays unread. read is set on the object before the
                // store is told.
                message.read = 1;
                VvmManager.getInstance().getMessageHandler().markMessageRead(message);
            }
        }
    }

    @Override
    public final void onMessageRemoved(VMessage message) {
        addIncomingMessage(message);
    }

    @Override
    public final void onMessageUpdated(VMessage message) {
        addIncomingMessage(message);
    }

    @Override
    public final void onNumberAdded(String number) {
    }

    /**
     * For this contact, a message that already has a row (found by its seq tag) and is in messages
     * (by equals) only triggers a redraw. Otherwise newer messages are requested from the loader.
     */
    @Override
    public final void onMessageAdded(VMessage message) {
        AppLogger.info(message.toString());
        if (message.number.equals(contact.phoneNumber)) {
            View view = lvMessage.findViewWithTag(message.seq);
            AppLogger.info("view is null?%s,contain msg?%s", view == null, messages.contains(message));
            if (view != null && messages.contains(message)) {
                AppLogger.info("onMessageStateChanaged:" + message.toString());
                listAdapter.notifyDataSetChanged();
                // When the message is the first entry, the presenter has hidden the first item,
                // and the voice translate state is not 1, the item is shown again and the list
                // scrolls to it by seq.
                if (messages.get(0).id == message.id && messageController.isFirstItemHidden() && message.voice.getTranslateState() != 1) {
                    messageController.updateFirstItemState(false, message.seq);
                    messageController.scrollToBottom(message.seq);
                }
            } else {
                messageLoader.loadNewerMessages(contact.phoneNumber, handler, messageController.isAutoPlayPaused());
            }
        }
    }

    @Override
    public final void onNumberRemoved(String number) {
        // Uses the same call as handleIntent's no-time branch, so loading restarts from the newest
        // messages.
        messageLoader.loadMessages(contact.phoneNumber, handler, messageController.isAutoPlayPaused());
    }

    @Override
    public final void onStatusChanged(MessageEvent messageEvent) {
        AppLogger.info("event "+messageEvent);
        VMessage message = null;
        if (message == null || message.number.equals(contact.phoneNumber)) {
            // A refresh event reloads the conversation through the same call that handleIntent
            // uses when no time is selected.
            if(messageEvent.isRefresh()){
                messageLoader.loadMessages(contact.phoneNumber, handler, messageController.isAutoPlayPaused());
            }else if(message!=null){
                View view = lvMessage.findViewWithTag(message.seq);
                AppLogger.info("view is null?%s,contain msg?%s", view == null, messages.contains(message));
                if (view != null && messages.contains(message)) {
                    AppLogger.info("onMessageStateChanaged:" + message.toString());
                    listAdapter.notifyDataSetChanged();
                    if (messages.get(0).id == message.id && messageController.isFirstItemHidden() && message.voice.getTranslateState() != 1) {
                        messageController.updateFirstItemState(false, message.seq);
                        messageController.scrollToBottom(message.seq);
                    }
                } else {
                    messageLoader.loadNewerMessages(contact.phoneNumber, handler, messageController.isAutoPlayPaused());
                }
            }
        }
    }

    /**
     * Deletes the message from the store through the message handler, then removes the same object
     * from messages and lowers the loader's loaded count by one to match the shorter list.
     */
    public final void deleteMessage(VMessage message) {
        VvmManager.getInstance().getMessageHandler().deleteMessage(message);
        this.messages.remove(message);
        messageLoader.removeLoaded(1);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Only the in-memory list and the presenter's pending and hidden url collections are emptied;
     * nothing here calls the message store.
     */
    public final void clearMessages() {
        // Must run before clear because it reads messages.size(): with 20 listed it removes 20,
        // whereas after clear it would pass 0.
        messageLoader.removeLoaded(messages.size());
        messages.clear();
        messageController.getPendingUrls().clear();
        messageController.getHiddenUrls().clear();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads this contact's messages from the store; onNumberRemoved does that for any number.
     */
    final void refreshMessages() {
        onNumberRemoved(null);
    }

    /**
     * Called when the menu panel is hidden and the record button shows again. The button's
     * enabled state is kept by AssistantRecordListener, so nothing else is restored here.
     */
    final void onMenuHidden() {
    }

    /**
     * Flips the stored is_normal_play_mode flag, which defaults to true, and applies the new value
     * to the player. For example, a stored true gives false: false is saved, the earpiece icon
     * becomes visible, and the earpiece toast shows. The log line prints the previous value.
     */
    public final void toggleEarpieceMode() {
        boolean normalPlayMode = !AppHelper.getBoolean("is_normal_play_mode",true);
        AppLogger.info("setting "+!normalPlayMode);
        AppHelper.putBoolean("is_normal_play_mode",normalPlayMode);
        messageController.getPlayerManager().setEarpieceMode(normalPlayMode);
        messageController.getPlayerManager().setNormalPlayMode(normalPlayMode);
        ivEarpiece.setVisibility(messageController.getPlayerManager().isNormalPlayMode() ? View.GONE:View.VISIBLE);
        showToastRes(normalPlayMode ? R.string.toast_loudspeaker_play_mode : R.string.toast_earpiece_play_mode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToMain();
    }

    /**
     * The hardware menu key triggers menu_more, the same popup as the toolbar's more item. The key
     * is consumed even before the options menu exists, in which case nothing opens.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (optionsMenu != null) {
                optionsMenu.performIdentifierAction(R.id.menu_more, 0);
            }
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every call, and optionsMenu keeps the latest
        // instance for onKeyUp. moreMenu is built only once, but its click listener is set again
        // each time.
        if(menu!=null){
            menu.clear();
            getMenuInflater().inflate(R.menu.session_assistant_optionsmenu, menu);
            optionsMenu = menu;
            if (moreMenu == null) {
                moreMenu = new MoreMenuPopup(this, new int[]{ R.string.menu_edit_contact, R.string.menu_options_session_assistant_clear_all});
            }
            moreMenu.setOnMenuItemClickListener(new AssistantMenuItemListener(this));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.info("item " + item);
        // Any menu action first turns off play-after-download and continued play.
        messageController.setPlayAfterDownload(false);
        messageController.clearContinuePlay(false);
        switch (item.getItemId()) {
            case android.R.id.home:{
                returnToMain();
                break;
            }
            case R.id.menu_more:{
                moreMenu.show();
                break;
            }
            case R.id.menu_call:{
                // Dialing needs a non-empty number; otherwise a toast asks for a contact and the
                // method returns true at once without calling super. A failure thrown by b_2.c is
                // caught and reported as a toast.
                if (contact!= null && !TextUtils.isEmpty(contact.phoneNumber)) {
                    try {
                        android.support.v4.app.b_2.c(this, contact.phoneNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("无法调用拨打电话功能");
                    }
                } else {
                    ToastUtil.cancel();
                    ToastUtil.makeText(this, "请选择拨打的联系人", ToastUtil.duration).show();
                    return true;
                }
                break;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Older messages are requested when position 0 (the loading header) is in view, the loader
        // is not fully loaded, and the scroll is idle or flinging; the loading header is shown
        // first. For example, a fling that reaches the top with pages left triggers a request.
        if (!messageLoader.isAllLoaded() && firstVisibleItem == 0 && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            loadingView.setVisibility(View.VISIBLE);
            messageLoader.loadOlderMessages(contact.phoneNumber, handler, messageController.isAutoPlayPaused());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the position for onScrollStateChanged, which receives only the scroll state.
        this.firstVisibleItem = firstVisibleItem;
    }

    private int firstVisibleItem;

    GestureDetector gestureDetector;
    List<VMessage> messages;
    long selectTime;

    /**
     * Updates the recording view from speech engine callbacks. onEnd disables the record button
     * while recognition runs, and resetView re-enables it. onResult, onError and onCancel all call
     * resetView, which also shows the order list button again.
     */
    final class VoiceInputListener implements SpeechCallback {
        /**
         * activity is always the enclosing instance, while ui is whatever BaseActivity the
         * constructor receives; onCreate passes the same activity for both.
         */
        private AssistantChatActivity activity = AssistantChatActivity.this;
        private RecordingView contentView;
        private BaseActivity ui;

        public VoiceInputListener(BaseActivity ui, RecordingView contentView) {
            this.contentView = contentView;
            this.ui = ui;
        }

        @Override
        public final void onBegin() {
            contentView.setProgressBarShown(false);
            // The prompt depends on whether the record button is still held when recording begins.
            contentView.setContent(activity.btnStart.isRecording() ? "说完请松手" : "请说话");
        }

        @Override
        public final void onVolume(int volume) {
            contentView.setVolume(volume);
        }

        @Override
        public final void onError(int code, String message) {
            ui.showToast(message);
            resetView();
        }

        @Override
        public final void onCancel() {
            resetView();
        }

        @Override
        public final void onEnd() {
            contentView.setContent("正在识别...");
            // Stays disabled until resetView runs from a result, an error or a cancel.
            activity.btnStart.setEnabled(false);
        }

        /**
         * resetView runs before the command is handled, so the button is usable again even when no
         * command matches. Each result gets a new EmailCommandHandler, and a false return shows a
         * toast asking the user to repeat.
         */
        @Override
        public final void onResult(String semantic, long duration, String text) {
            AppLogger.verbose(" ");
            resetView();
            EmailCommandHandler commandHandler = new EmailCommandHandler(activity);
            boolean handlerResult = commandHandler.handleVoiceCommand(text, semantic);
            if (!handlerResult) {
                activity.showToast("小秘书无法识别您说的话，请再说一遍。");
            }
        }

        private void resetView() {
            contentView.reset();
            contentView.setCancelViewVisibility(false);
            activity.btnStart.reset();
            activity.btnStart.setEnabled(true);
            activity.btnOrderList.setVisibility(View.VISIBLE);
        }
    }

}
