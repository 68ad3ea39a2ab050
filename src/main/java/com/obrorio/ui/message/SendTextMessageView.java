/*
 * Row view for a sent text message: binding a message sets the body, the optional date header,
 * sending or failed indicators, a tip and sensitive-word masking. The hosting context must
 * implement MessageListProvider, since the constructor casts it and the presenter is reached
 * through it. Optional parts come from ViewStubs inflated on first need and afterwards only shown
 * or hidden, so a recycled row keeps them. The long-press menu comes from getMenuResId, whose
 * arrays are fixed per view in the constructor by account kind.
 */
package com.obrorio.ui.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.VMessage;
import com.obrorio.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendTextMessageView extends LinearLayout implements MessageItem {

    /**
     * The bound message, read by getMenuResId, the tip and masking steps, and subclasses.
     */
    VMessage message;
    // message
    View messageBubble;
    // message text
    private TextT contentView;
    // date separator
    private TextView dateView;
    // message send, failed or blacklist
    private View textFailedView, imageFailedView, sendingView, blacklistTipView, sensitiveTipView;
    /**
     * Each stub is inflated at most once; after that the matching view field is non-null and only
     * its visibility changes.
     */
    private ViewStub textFailedStub, imageFailedStub, blacklistStub, sensitiveStub;
    private MessageListProvider host;
    private int[] menuNormalIds;
    private int[] menuFailedIds;
    private int[] menuSendingIds;

    public SendTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating this view with a context that is not a MessageListProvider throws
        // ClassCastException here.
        host = (MessageListProvider) context;

        // Normal-biz accounts get no forward entry; all other accounts have forward added to each
        // of the three menus.
        if(UserInfoManager.getInstance().isNormalBiz()) {
        	menuFailedIds = new int[] { R.string.menu_remove,	R.string.menu_copy, R.string.menu_resend };
        	menuSendingIds = new int[] { R.string.menu_copy};
        	menuNormalIds = new int[] { R.string.menu_remove, R.string.menu_copy};
        } else {
        	menuFailedIds = new int[] { R.string.menu_remove,	R.string.menu_copy, R.string.menu_forward, R.string.menu_resend };
        	menuSendingIds = new int[] { R.string.menu_copy, R.string.menu_forward };
        	menuNormalIds = new int[] { R.string.menu_remove, R.string.menu_copy, R.string.menu_forward};
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = (TextView) findViewById(R.id.tvDate);
        messageBubble = findViewById(R.id.vgMessage);
        contentView = (TextT) findViewById(R.id.tvContent);
        sendingView = findViewById(R.id.ivSending);
        // Long clicks are handled on both the bubble and the text view, each with its own
        // listener.
        messageBubble.setOnLongClickListener(new SendTextLongClickListener(this));
        contentView.setOnLongClickListener(new SendTextLongClickConsumeListener(this));
    }

    int[] getMenuResId() {
        // State 64 returns the sending menu and 128 the failed menu, the only one offering resend;
        // every other state gets the normal menu.
        switch (message.state) {
            // sending
            case 64:
                return menuSendingIds;
            // send failed
            case 128:
                return menuFailedIds;

            default:
                return menuNormalIds;
        }
    }

    @Override
    public void setMessage(VMessage message, boolean showDate) {
        this.message = message;
        // The tag is the message seq, so a row can be looked up by seq with findViewWithTag.
        setTag(message.seq);
        // message content
        contentView.setText(message.body);

        // date
        setShowDate(showDate);

        // Each branch resets the indicators, since a recycled row may still show another message's
        // state.
        switch (this.message.state) {
            case 64:
                // display sending
            	sendingView.setVisibility(View.VISIBLE);
                if (imageFailedView != null){
                    imageFailedView.setVisibility(View.GONE);
                    textFailedView.setVisibility(View.GONE);
                }

                break;
            case 128:
                sendingView.setVisibility(View.GONE);

                // Both failed views are inflated together on the first failure; only the image
                // part gets the resend click listener.
                if (imageFailedView == null){
                    imageFailedStub = (ViewStub) findViewById(R.id.vsImageSendFailed);
                    textFailedStub = (ViewStub) findViewById(R.id.vsTextSendFailed);
                    imageFailedView = imageFailedStub.inflate();
                    textFailedView = textFailedStub.inflate();
                    imageFailedView.setOnClickListener(new SendTextResendClickListener(this));
                 }

                imageFailedView.setVisibility(View.VISIBLE);
                textFailedView.setVisibility(View.VISIBLE);
                break;

            default:
                // message send success
            	sendingView.setVisibility(View.GONE);
                if (imageFailedView != null){
                    imageFailedView.setVisibility(View.GONE);
                    textFailedView.setVisibility(View.GONE);
                }
                break;
        }
       

        // Runs after the body is set, so masking can overwrite the plain text.
        applySensitiveWords();
        // The tip shows when hasTip is non-zero and the presenter's auto play is not paused;
        // otherwise an already inflated tip is hidden.
        if (this.message.hasTip != 0 && !getChatHelper().isAutoPlayPaused()) {
            if (blacklistTipView == null) {
                blacklistStub = (ViewStub) findViewById(R.id.vsBlacklistTip);
                blacklistTipView = blacklistStub.inflate();
            }
            blacklistTipView.setVisibility(View.VISIBLE);
       
        } else {
            if (blacklistTipView != null){             
            	blacklistTipView.setVisibility(View.GONE);
            }
               
        }

        // finally, set background for message view
        contentView.setBackgroundView(messageBubble);
    }

    void setShowDate(boolean isShow) {
        if (isShow) {
            // The date header uses the message date formatted by AppUtils.formatDateTime.
            dateView.setText(AppUtils.formatDateTime(message.getDate()));
            dateView.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
        }
    }

    void applySensitiveWords(){
        // getSender is read here as a comma-separated list of sensitive words; empty or null means
        // nothing to mask and the tip is hidden.
        if (TextUtils.isEmpty(message.getSender())){
            if (sensitiveTipView != null){
                sensitiveTipView.setVisibility(View.GONE);
            }
        } else {
            if (sensitiveTipView == null) {
                sensitiveStub = (ViewStub) findViewById(R.id.vsSensitiveWordTip);
                sensitiveTipView = sensitiveStub.inflate();
            }
            sensitiveTipView.setVisibility(View.VISIBLE);
            String[] sensitiveWords = message.getSender().split(",");
            // Each word is quoted so regex characters match literally. Example: "a.b,c" builds
            // (\Qa.b\E)|(\Qc\E).
            StringBuilder s = new StringBuilder("(" + Pattern.quote(sensitiveWords[0]) + ")");
            int i = 1;
            while (i < sensitiveWords.length){
                s.append("|(").append(Pattern.quote(sensitiveWords[i])).append(")");
                i++;
            }

            AppLogger.info("sensitiveWords " + s.toString());

            // mask every sensitive word in the body
            StringBuffer buffer = new StringBuffer();
            // Matching ignores case and each match, whatever its length, becomes two asterisks.
            // Example: with the words above, body "Hi A.B" becomes "Hi **".
            Pattern p = Pattern.compile(s.toString(), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(message.body);
            while (m.find()) {
                m.appendReplacement(buffer, "**");
            }
            // appendTail adds the text after the last match; without it the end of the body would
            // be lost.
            m.appendTail(buffer);
            AppLogger.info("message.body " + message.body);
            AppLogger.info("result " + buffer.toString());
            // Replaces the unmasked body that setMessage set just before.
            contentView.setText(buffer.toString());
        }
    }

    @Override
    public VMessage getMessage() {
        return message;
    }

    /**
     * Returns the host's presenter, which also supplies the auto-play check and the voice player
     * manager used by subclasses.
     */
    protected MessageListPresenter getChatHelper() {
        return host.getPresenter();
    }
}
