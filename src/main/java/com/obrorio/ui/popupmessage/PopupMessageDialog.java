package com.obrorio.ui.popupmessage;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.b_2;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.MessageObserver;
import com.obrorio.data.message.VMessage;
import com.obrorio.event.MessageEvent;
import com.obrorio.speex.SpeechCallback;
import com.obrorio.speex.SpeechEngine;
import com.obrorio.speex.SpeechEngineFactory;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.util.AppHelper;
import com.obrorio.util.PhoneNumbers;
import com.obrorio.voice.playback.VoicePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息弹窗: shown by MessageNotifier over other apps or the lock screen. New messages are
 * gathered as pages; a voice page plays (downloading first) and shows its text, a tap opens the
 * chat, and the record button sends a voice reply of at most 60 seconds.
 */
public final class PopupMessageDialog extends Dialog implements View.OnClickListener, View.OnTouchListener,
        ViewPager.OnPageChangeListener, SpeechCallback, MessageObserver {

    TextView nameText;
    TextView areaText;
    TextView countdownText;
    VMessage currentMessage;
    View recordLayout;
    View deleteIcon;
    View recordButton;

    private ViewPager viewPager;
    private MessagePagerAdapter pagerAdapter;
    private View previousButton;
    private View nextButton;
    private TextView indexText;
    private VoicePlayer player;
    private SpeechEngine recorder;
    private RecordCountdownTimer countdownTimer;
    /**
     * Set by a tap that has to download first; the download then starts playback.
     */
    private boolean playing;
    private boolean recording;
    /**
     * Set while the finger is above the record button: releasing then cancels the reply.
     */
    private boolean cancelling;

    public PopupMessageDialog(Context context, VMessage message) {
        super(context, R.style.BaseTheme_Dialog_PopupMessage);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pupupmessage);
        Window window = getWindow();
        // Built on the application context, so the window is an overlay of its own.
        window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setCanceledOnTouchOutside(false);

        nameText = (TextView) findViewById(R.id.tvName);
        areaText = (TextView) findViewById(R.id.tvArea);
        indexText = (TextView) findViewById(R.id.tvIndex);
        previousButton = findViewById(R.id.ivPrevious);
        nextButton = findViewById(R.id.ivNext);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.btOpenChat).setOnClickListener(this);

        recordLayout = findViewById(R.id.vgRecord);
        deleteIcon = findViewById(R.id.ivRecordDelete);
        countdownText = (TextView) findViewById(R.id.tvCountdown);
        recordButton = findViewById(R.id.btRecord);
        recordButton.setOnTouchListener(this);

        viewPager = (ViewPager) findViewById(R.id.vpMessage);
        pagerAdapter = new MessagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        player = VoicePlayer.getInstance(context, true);
        recorder = SpeechEngineFactory.createLocalEngine(context);
        countdownTimer = new RecordCountdownTimer(this, 60000L, 1000L);

        VvmManager.getInstance().getMessageHandler().addListener(this);
        addMessage(message);
        showMessage(0);
    }

    /**
     * A further message becomes the last page; the pages already shown stay where they are.
     */
    public final void addMessage(VMessage message) {
        AppLogger.verbose("addMessage " + message);
        pagerAdapter.add(new MessageViewHolder(this, message));
        for (MessageViewHolder holder : pagerAdapter.holders) {
            holder.updateTime();
        }
    }

    /**
     * Makes the page at position the current message: header, navigation and playback follow it.
     */
    private void showMessage(int position) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        currentMessage = pagerAdapter.holders.get(position).message;
        nameText.setText(currentMessage.number);
        areaText.setText("");
        ContactsManager.getInstance().getContactAsync(currentMessage.number, new ContactNumberListener(this));
        ContactsManager.getInstance().getContactAsync(currentMessage.number, new ContactNameListener(this));
        updateNavButtons();
    }

    /**
     * The previous and next buttons show only where there is such a page; the index reads "2/3".
     */
    final void updateNavButtons() {
        int count = pagerAdapter.getCount();
        int position = viewPager.getCurrentItem();
        previousButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(position < count - 1 ? View.VISIBLE : View.INVISIBLE);
        indexText.setText((position + 1) + "/" + count);
    }

    final boolean isPlaying() {
        return playing;
    }

    final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Played or transcribed: the current message is stored as read.
     */
    final void markRead() {
        if (currentMessage != null && currentMessage.read == 0) {
            currentMessage.read = 1;
            VvmManager.getInstance().getMessageHandler().markMessageRead(currentMessage);
        }
    }

    /**
     * Plays the current voice message with the play-bar animation on playBar.
     */
    final void startPlayback(View playBar) {
        playing = false;
        player.setActive(true);
        player.playWithAnimation(player.getFilePath(currentMessage.voice.url),
                new KeepScreenListener(this, playBar), playBar, 2);
    }

    final boolean isRecording() {
        return recording;
    }

    /**
     * Opens the chat of the current message and closes the popup.
     */
    final void openChat() {
        if (currentMessage != null) {
            ChatActivity.start(getContext(), currentMessage.number);
        }
        dismiss();
    }

    /**
     * The 60 seconds are over: the reply ends as if the finger had lifted.
     */
    final void stopVoice() {
        stopRecording();
    }

    private void stopRecording() {
        if (recording) {
            recording = false;
            countdownTimer.cancel();
            recordButton.setEnabled(false);
            if (cancelling) {
                recorder.cancel();
            } else {
                recorder.stop();
            }
        }
    }

    /**
     * A reply needs storage, a network and a number that can receive one, as the chat's record
     * button does.
     */
    private boolean canRecord() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(getContext(), R.string.toast_no_SD_card_for_prompt_tone, Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(currentMessage.number)
                || (!PhoneNumbers.isChinaMobile(currentMessage.number) && !"12599".equals(currentMessage.number))) {
            Toast.makeText(getContext(), R.string.toast_not_suport, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AppHelper.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!recordButton.isEnabled() || currentMessage == null || !canRecord()) {
                    return false;
                }
                player.stop();
                recording = true;
                cancelling = false;
                countdownText.setText("");
                deleteIcon.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
                recordButton.setKeepScreenOn(true);
                recorder.start(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Negative y means the finger is above the button's top edge.
                cancelling = event.getY() < 0;
                deleteIcon.setVisibility(cancelling ? View.VISIBLE : View.GONE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordButton.setKeepScreenOn(false);
                stopRecording();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (recording) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivPrevious:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.ivNext:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.btOpenChat:
                openChat();
                break;
            case R.id.ivClose:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Another page stops the voice of the previous one.
        playing = false;
        player.stop();
        showMessage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBegin() {
        countdownTimer.start();
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onVolume(int volume) {
    }

    /**
     * The finished reply is sent to the current message's number.
     */
    @Override
    public void onResult(String filePath, long duration, String result) {
        AppLogger.info("onResult duration " + duration);
        if (currentMessage != null) {
            VMessage reply = b_2.b(currentMessage.number, result, filePath, duration);
            VvmManager.getInstance().getMessageHandler().sendMessage(reply);
        }
        recordButton.post(new ResetPlayStateTask(this));
    }

    @Override
    public void onCancel() {
        recordButton.post(new ResetPlayStateTask(this));
    }

    @Override
    public void onError(int code, String msg) {
        AppLogger.info("code " + code + " msg " + msg);
        recording = false;
        countdownTimer.cancel();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        recordButton.post(new ResetPlayStateTask(this));
    }

    /**
     * A translation or download of a shown message refreshes its page.
     */
    @Override
    public void onMessageAdded(VMessage message) {
        if (message.dataType != 2 || message.voice == null) {
            return;
        }
        for (MessageViewHolder holder : pagerAdapter.holders) {
            if (holder.message.dataType == 2 && holder.message.seq.equals(message.seq)) {
                holder.message.voice.setTranslateState(message.voice.getTranslateState());
                holder.message.voice.abstractText = message.voice.abstractText;
                holder.updateContent();
            }
        }
    }

    @Override
    public void onMessageRemoved(VMessage message) {
    }

    @Override
    public void onMessageUpdated(VMessage message) {
    }

    @Override
    public void onNumberAdded(String number) {
    }

    @Override
    public void onNumberRemoved(String number) {
    }

    @Override
    public void onStatusChanged(MessageEvent event) {
    }

    /**
     * Dismissed: playback, recording and the store listener end with the popup.
     */
    @Override
    protected void onStop() {
        super.onStop();
        VvmManager.getInstance().getMessageHandler().removeListener(this);
        playing = false;
        player.stop();
        if (recording) {
            cancelling = true;
            stopRecording();
        }
    }

    /**
     * One page per MessageViewHolder, in arrival order.
     */
    static final class MessagePagerAdapter extends PagerAdapter {
        final PopupMessageDialog dialog;
        final List<MessageViewHolder> holders = new ArrayList<>();

        MessagePagerAdapter(PopupMessageDialog dialog) {
            this.dialog = dialog;
        }

        final void add(MessageViewHolder holder) {
            holders.add(holder);
            notifyDataSetChanged();
            // The pager lays the new page out first, then the buttons are brought up to date.
            dialog.viewPager.post(new DialogRefreshTask(this));
        }

        @Override
        public int getCount() {
            return holders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = holders.get(position).getRootView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
