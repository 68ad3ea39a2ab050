/*
 * Extends the text message row to show a received voice message: a play bar with duration,
 * download and unread markers, and a transcript in the inherited text view that can be expanded or
 * collapsed. Expansion is kept in the presenter's pending list keyed by seq, and its hidden list
 * marks rows that show a tip linking to settings. setMessage rebuilds all visibility on each bind
 * from those lists and from the message's translate and file states. toggleTranslate either starts
 * a translation or flips the expansion, and the bubble width then follows either the transcript
 * text or the voice duration.
 */
package com.obrorio.ui.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.b_2;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.VMessage;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

import java.util.List;

public class ReceiveVoiceMessageView extends ReceiveTextMessageView {

    TextView voiceToWordText;
    View playBar;
    ImageView playIcon;
    ProgressBar downloadProgress;
    private ProgressBar translatingProgress;
    private View translateIcon;
    private TextView playDurationText;
    private View unreadTip;
    private Drawable playDrawable;
    /**
     * A single reused array whose first two slots getMenuResId rewrites on every call; the third
     * slot stays the remove entry.
     */
    private int[] menuIds2;
    private ViewStub voiceToWordStub;
    /**
     * Pixel widths read once in the constructor and used by getAbstractTextWidth.
     */
    private int contentLeftPadding;
    private int imageSizeWithMargin;

    public ReceiveVoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        playDrawable = res.getDrawable(R.drawable.btn_play_greeting_small);
        menuIds2 = new int[] {R.string.toast_switch_earpiece_play_mode, R.string.menu_translate, R.string.menu_remove};
        contentLeftPadding = res.getDimensionPixelSize(R.dimen.message_receive_content_left_padding);
        imageSizeWithMargin = res.getDimensionPixelSize(R.dimen.message_image_view_size) + b_2.a(context, 8.0F);
    }

    @Override
    protected void onFinishInflate() {
        // The parent does its lookups and sets its long-click listeners first; the two calls below
        // replace the parent's listeners on contentContainer and contentText.
        super.onFinishInflate();
        playDurationText = (TextView) findViewById(R.id.tvPlayDuration);
        downloadProgress = (ProgressBar) findViewById(R.id.pbDownloading);
        playBar = findViewById(R.id.vgPlayBar);
        playIcon = (ImageView) findViewById(R.id.ivPlay);
        unreadTip = findViewById(R.id.ivUnreadTip);
        translateIcon = findViewById(R.id.ivTranslate);
        translatingProgress = (ProgressBar) findViewById(R.id.pbTranslating);

        playBar.setOnLongClickListener(new ReceiveVoiceLongClickListener(this));
        contentContainer.setOnLongClickListener(new ReceiveVoiceLongClickRetryListener(this));
        contentText.setOnLongClickListener(new ReceiveVoiceLongClickDismissListener(this));
        playBar.setOnClickListener(new ReceiveVoicePlayClickListener(this));
        translateIcon.setOnClickListener(new ReceiveVoiceClickListener(this));

        playDurationText.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * There are three outcomes. States other than 1, 2 or 4 start a translation when connected;
     * for those three states, whether seq is in the pending list decides between collapsing and
     * expanding. Example: state 0 while online adds seq, shows the spinner and calls
     * asyncTranslate; state 2 with seq already pending removes it and hides the transcript.
     */
    protected final void toggleTranslate() {

        List<String> pendingUrls = getChatHelper().getPendingUrls();

        if (message.voice.getTranslateState() != 2 &&
                message.voice.getTranslateState() != 1 &&
                message.voice.getTranslateState() != 4) {

            if (VvmManager.getInstance().getConnectionManager().isConnected()) {
                // Adding seq now means the transcript shows once the row is rebound after the
                // translate state leaves 1.
                pendingUrls.add(message.seq);
                translatingProgress.setVisibility(View.VISIBLE);
                translateIcon.setVisibility(View.INVISIBLE);

                AnalyticsTracker.readVoiceMessage(1, 1);

                VvmManager.getInstance().getMessageHandler()
                        .asyncTranslate(message);
                getChatHelper().updateFirstItemState(true, message.seq);
            } else {
                // When offline only a toast is shown, and pending is left unchanged.
                getChatHelper().showToast(R.string.content_dialog_setting_faild);
            }
        } else {
            // The pending list doubles as the set of expanded rows, so this branch acts as a
            // toggle.
            if (pendingUrls.contains(message.seq)) {
                pendingUrls.remove(message.seq);
                contentText.setVisibility(GONE);
                if (assistantImageStub != null) {
                    assistantImageStub.setVisibility(GONE);
                }
                if (buttonDivider != null) {
                    buttonDivider.setVisibility(GONE);
                }
            } else {
                pendingUrls.add(message.seq);
                contentText.setVisibility(VISIBLE);
                if (assistantImageStub != null) {
                    assistantImageStub.setVisibility(VISIBLE);
                }
                getChatHelper().scrollToBottom(message.seq);

                // 标记为已读
                if (message.read == 0) {
                    // The flag is set in memory before the background task runs, so a rebind that
                    // happens first already hides the unread tip.
                    message.read = 1;
                    ThreadPools.execute(new ReceiveVoiceReadTask(this));
                }
                if (!message.getExtraBtns().isEmpty() && buttonDivider != null) {
                    buttonDivider.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public final void setMessage(VMessage message, boolean showDate) {
        // The parent binds date, banner, text, image and buttons first; this method then overrides
        // the text's color, content and visibility.
        super.setMessage(message, showDate);

        playBar.setBackgroundResource(R.drawable.chat_receive);

        // fileState 2 shows the download spinner in place of the play icon; every other value
        // shows the icon.
        switch (this.message.voice.fileState) {
            case 0:
                downloadProgress.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                downloadProgress.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                downloadProgress.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                break;
        }

        if (this.message.read == 0) {
            unreadTip.setVisibility(View.VISIBLE);
        } else {
            unreadTip.setVisibility(View.GONE);
        }

        // The row whose file is playing gets the play-bar animation in state 2. Otherwise the
        // default play drawable is shown.
        if (getChatHelper().getPlayerManager().isPlayingPath(
                getChatHelper().getPlayerManager().getFilePath(this.message.voice.url))) {
            getChatHelper().getPlayerManager().showAnimation(playBar, 2);
        } else {
            playIcon.setBackgroundDrawable(playDrawable);
        }

        String content = "" + this.message.voice.abstractText;
        AppLogger.info("message.voice.getTranslateState() " + message.voice.getTranslateState());

        // && binds tighter than ||, so a non-empty abstract is always shown, and the fixed
        // fallback text appears only for state 2 or 4 with an empty abstract. Example: state 4
        // with no abstract shows the fallback, and state 4 with text shows that text in the darker
        // color.
        if (message.voice.getTranslateState() != 2 && message.voice.getTranslateState() != 4
                || !TextUtils.isEmpty(message.voice.abstractText)) {
            if (message.voice.getTranslateState() == 0) {
                contentText.setTextColor(0xFF999999);
                contentText.setText(content);
            } else {
                contentText.setTextColor(0xFF333333);
                contentText.setText(content);
            }
        } else {
            contentText.setTextColor(0xFF999999);
            contentText.setText("抱歉，翻译不了！");
        }

        // Visible only when seq is pending and the state is not 1, because state 1 shows the
        // spinner instead.
        if (getChatHelper().getPendingUrls().contains(message.seq)) {
            if (message.voice.getTranslateState() != 1) {
                contentText.setVisibility(VISIBLE);
            } else {
                contentText.setVisibility(GONE);
            }
        } else {
            contentText.setVisibility(GONE);
        }

        if (message.voice.getTranslateState() == 1) {
            translatingProgress.setVisibility(View.VISIBLE);
            translateIcon.setVisibility(View.INVISIBLE);
        } else {
            translatingProgress.setVisibility(View.GONE);
            // The translate icon follows a stored preference that defaults to true.
            if (AppHelper.getBoolean("is_show_word_voice", true)) {
                translateIcon.setVisibility(View.VISIBLE);
            } else {
                translateIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Rows whose seq is in the hidden list show the settings tip, and the stub is inflated on
        // first need.
        if (getChatHelper().getHiddenUrls().contains(message.seq)) {
            showVoiceToWordText();
            voiceToWordText.setVisibility(View.VISIBLE);
        } else {
            if (voiceToWordText != null) {
                voiceToWordText.setVisibility(View.GONE);
            }
        }
        playDurationText.setText(AppUtils.formatDuration(message.voice.duration));

        // For this number the transcript is forced visible and seq is added to pending once, so
        // toggleTranslate treats the row as expanded.
        if (message.number.equals("12599")) {
            contentText.setVisibility(VISIBLE);
            List<String> pendings = getChatHelper().getPendingUrls();
            if (!pendings.contains(message.seq)) {
                pendings.add(message.seq);
            }
        }

        // Every bind sizes the container by the transcript when it is visible, else by duration.
        setPlayBarWidth(contentText.getVisibility() == VISIBLE ? getAbstractTextWidth() : getPlayBarWidth());
    }

    /**
     * The tip is shown only when the message is unread, arrived more than 240 seconds after its
     * date, isVoxTxt is off, and b_2.a returns false for the last stored tip time. The current
     * time is stored first so that the next check sees it, and seq joins the hidden list so later
     * binds keep showing the tip.
     */
    protected final void checkIncomingCallTip() {
        long previousTime = AppHelper.getLongForAccount("is_show_incoming_call_dialog_tip", 0L);
        boolean hasTip = b_2.a(previousTime, System.currentTimeMillis());
        boolean isOpen = UserInfoManager.getInstance().isVoxTxt();
        // Example: a receive time 300000 ms after the date gives 300000 > 240000, which is true;
        // 240 * 1000l is a long, so the comparison uses long arithmetic.
        boolean isLargeThanTime = message.receiveTime - message.getDate() > 240 * 1000l;
        AppLogger.info("message.read " + message.read + " isOpen " + isOpen + " hasTip "
                + hasTip + " isLargeThanTime " + isLargeThanTime + " " + (message.receiveTime - message.getDate()));
        if (message.read == 0
                && isLargeThanTime
                && !isOpen
                && !hasTip) {
            AppHelper.putLongForAccount("is_show_incoming_call_dialog_tip", System.currentTimeMillis());
            showVoiceToWordText();
            if (!getChatHelper().getHiddenUrls().contains(message.seq)) {
                getChatHelper().getHiddenUrls().add(message.seq);
            }
        }

    }

    private void showVoiceToWordText() {
        // The stub field doubles as an already-inflated flag. The link span covers only the
        // appended suffix, from the end of the layout's own text to the end, and
        // LinkMovementMethod makes that span clickable.
        if (voiceToWordStub == null) {
            voiceToWordStub = (ViewStub) findViewById(R.id.vsVoiceToWord);
            voiceToWordText = (TextView) voiceToWordStub.inflate();
            voiceToWordText.setMovementMethod(LinkMovementMethod.getInstance());
            String content = voiceToWordText.getText().toString();
            SpannableString ss = new SpannableString(content + getResources().getString(R.string.content_click_to_open) + ">>");
            ss.setSpan(new ReceiveVoiceSettingsSpan(this), content.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceToWordText.setText(ss);
        }
    }

    @Override
    int[] getMenuResId() {
        // The array is changed in place, so any reference returned earlier changes too. Slot 0
        // follows isNormalPlayMode, and slot 1 offers collapse while the transcript is visible and
        // translate otherwise.
        if (getChatHelper().getPlayerManager().isNormalPlayMode()) {
        	menuIds2[0] = R.string.toast_switch_earpiece_play_mode;
        } else {
        	menuIds2[0] = R.string.toast_switch_loudspeaker_play_mode;
        }
        if (contentText.getVisibility() == VISIBLE) {
        	menuIds2[1] = R.string.menu_collapse_abstract;
        } else {
        	menuIds2[1] = R.string.menu_translate;
        }
        return menuIds2;
    }

    @Override
    final void updateMissCallView() {
        if (message.missCall == 0) {
            if (missCallView != null) {
                missCallView.setVisibility(GONE);
            }
        } else {
            if (missCallView == null) {
                missCallStub = (ViewStub) findViewById(R.id.vsMissCall);
                missCallView = missCallStub.inflate();
                missCallIcon = findViewById(R.id.ivMissCall);
            }
            missCallIcon.setBackgroundResource(R.drawable.miscall_voice_im);
            missCallView.setVisibility(VISIBLE);
        }
    }

    /**
     * Three steps by duration: at most 10 gives 4/6 of the maximum, more than 10 up to 20 gives
     * 5/6, and above 20 gives the maximum. Example: a maximum of 600 yields 400, 500 and 600.
     */
    int getPlayBarWidth() {
        int maxWidth = getChatHelper().getPlayerManager().getMaxBubbleWidth();
        int minWidth = (maxWidth << 2) / 6;
        int baseWidth = maxWidth * 5 / 6;
        if (message.voice.duration > 10) {
            return (message.voice.duration > 20) ? maxWidth :
                    baseWidth;
        }
        return minWidth;
    }

    void setPlayBarWidth(int width) {
        // Sets the width of the whole bubble container, not of the play bar view.
        ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
        lp.width = width;
        contentContainer.setLayoutParams(lp);
    }

    /**
     * Adds the text width, its paddings, the image width when the image stub is visible, and the
     * left padding, then clamps the sum between the duration-based width and the maximum bubble
     * width. Example: maximum 600 and duration 5 with a measured 300 gives 400, while a measured
     * 700 gives 600.
     */
    int getAbstractTextWidth() {
        String content = contentText.getText().toString();
        int px1 = contentText.getPaddingLeft();
        int px2 = contentText.getPaddingRight();
        float measureWidth = contentText.getPaint().measureText(content) + px1 + px2;
        if (assistantImageStub != null && assistantImageStub.getVisibility() == VISIBLE) {
            measureWidth += imageSizeWithMargin;
        }
        measureWidth += contentLeftPadding;

        if (measureWidth < getChatHelper().getPlayerManager().getMaxBubbleWidth()) {
            float playBarWidth = getPlayBarWidth();
            if (measureWidth < playBarWidth) {
                measureWidth = playBarWidth;
            }
        } else {
            measureWidth = getChatHelper().getPlayerManager().getMaxBubbleWidth();
        }
        return (int) measureWidth;
    }


}
