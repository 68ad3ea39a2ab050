/*
 * Builds the view for one message in the popup dialog and handles taps on it. The constructor
 * inflates the item layout and starts a contact lookup; ContactTitleListener fills the contact
 * line when the contact loads. It then sets up either the voice controls or the text body
 * according to dataType. Voice taps either play a downloaded file, start a download reported
 * through DownloadCallback, or show or request a transcription. Taps on the content area open the
 * chat. Every tap is ignored while the dialog is recording.
 */
package com.obrorio.ui.popupmessage;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.data.message.VMessage;
import com.obrorio.data.message.VNew;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

/**
 * 消息组件，显示一条短信或语音消息，语音短信显示语音条，播放语音，转写，显示转写内容。
 */
public final class MessageViewHolder implements View.OnClickListener {
    /**
     * Shown in place of the play button while a voice file downloads; DownloadCallback hides it
     * again when the download finishes.
     */
    ProgressBar progressBar;
    public View playButton;
    /**
     * Its read flag and voice fileState are changed here and in DownloadCallback, then saved
     * through the message handler.
     */
    final VMessage message;
    final PopupMessageDialog dialog;
    TextView contactText;
    View playBar;
    View unreadTip;
    private View contentLayout;
    private ViewGroup playLayout;
    private TextView contentText;
    private TextView timeText;
    private TextView durationText;
    private final View rootView;

    public MessageViewHolder(PopupMessageDialog self, VMessage value) {
        message = value;
        dialog = self;
        // Inflated without a parent, so nothing appears until a caller adds getRootView() to a
        // container.
        rootView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_pupupmessage_item, null);
        contentLayout = findView(R.id.ll_message); // 包含内容和按钮
        playButton = findView(R.id.ivPlay); // 播放按钮
        contentText = (TextView) findView(R.id.tv_content); // 短信内容
        contentLayout.setOnClickListener(this);
        contentText.setOnClickListener(this);
        contentText.setMovementMethod(new ScrollingMovementMethod());
        playBar = findView(R.id.vgPlayBar); // 语音条
        durationText = (TextView) findView(R.id.tvPlayDuration); // 语音条上的持续时长文字。
        unreadTip = findView(R.id.ivUnreadTip);
        progressBar = (ProgressBar) findView(R.id.pbDownloading);
        playBar.setBackgroundResource(R.drawable.selector_receive_playbar);
        contactText = (TextView) findView(R.id.tvContact); // 姓名，电话号码
        timeText = (TextView) findView(R.id.tvTime);
        ContactsManager.getInstance().getContactAsync(message.number, new ContactTitleListener(this));
        timeText.setText(AppUtils.formatRelativeDate(message.getDate()));

        // dataType: 1 text, 2 voice, 6 news
        if(message.dataType == 2) {
            playLayout = (ViewGroup) findView(R.id.layout_play);
            playLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            // For voice items the body stays hidden until a translate tap shows a finished
            // transcription.
            contentText.setVisibility(View.GONE);
            playLayout.setOnClickListener(this);
            findView(R.id.ivTranslate).setOnClickListener(this);

            durationText.setText(AppUtils.formatDuration(message.voice.duration)); // 显示总时长
        } else {
            if(message.dataType == 1) {
                contentText.setText(message.body);
            } else if(message.dataType == 6) {
                contentText.setText(message.getNewsList().get(0).getTitle());
            }

            // A non-voice dataType other than 1 or 6 leaves the body empty but still visible.
            contentText.setVisibility(View.VISIBLE);

            // Non-voice items are shown in full when the item is built, so they are marked read
            // here. Voice items are marked read only on playback or when their transcription is
            // shown.
            message.read = 1;
            VvmManager.getInstance().getMessageHandler().markMessageRead(message);
        }

    }


    public final View getRootView() {
        return rootView;
    }


    /**
     * Reformats the date relative to now, since the text set in the constructor never updates
     * itself.
     */
    public final void updateTime() {
        timeText.setText(AppUtils.formatRelativeDate(message.getDate()));
    }

    /**
     * 刷新显示文本，根据转写状态使用不同的文字颜色。
     */
    final void updateContent() {
        if(message.dataType == 2) {
            AppLogger.verbose("voice msg");
            // A null translation is treated as empty text.
            String content = message.voice.abstractText == null ? "" : message.voice.abstractText + "";
            AppLogger.verbose("voice msg==%s", content);

            boolean emptyContent = false;
            emptyContent = message.voice.getTranslateState() == 2 && TextUtils.isEmpty(content);
            content = (emptyContent) ? "抱歉，翻译不了！" : content;
            contentText.setText(content);
            contentText.setTextColor(emptyContent ? -6710887 : -13421773);

            // These branches decide the final text and color. Translate state 2 with an empty
            // result shows the fixed apology text in the first color. State 0 shows the content in
            // that same color. Any other state uses the second color. For example, null
            // abstractText with state 2 gives "" and then the apology.
            if(emptyContent) {
                contentText.setTextColor(-6710887);
                contentText.setText("抱歉，翻译不了！");
            } else if(message.voice.getTranslateState() == 0) {
                contentText.setTextColor(-6710887);
                contentText.setText(content);
            } else {
                contentText.setText(content);
                contentText.setTextColor(-13421773);
            }
        } else {
            AppLogger.info("msg.dataType " + message.dataType);
            if(message.dataType == 6) {
                contentText.setText(message.getNewsList().get(0).getTitle());
                contentText.setTextColor(-13421773);
            } else {
                contentText.setText(message.body);
                contentText.setTextColor(-13421773);
            }
        }

    }

    /**
     * Guarded because findViewById returns null when the layout lacks the id.
     */
    public final void hideUnreadTip() {
        if(unreadTip != null) {
            unreadTip.setVisibility(View.INVISIBLE);
        }
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public final void onClick(View v) {
        switch(v.getId()) {
            // The text and its surrounding layout both open the chat, so either tap behaves the
            // same.
            case R.id.tv_content:
                if(!dialog.isRecording()) {
                    dialog.openChat();
                }
                break;
            case R.id.ll_message:
                if(!dialog.isRecording()) {
                    dialog.openChat();
                }
                break;
            case R.id.layout_play:
                if(!dialog.isRecording()) {
                    AppLogger.verbose("AndroidUtils.isExtStorageAvailable() " + b_2.i());
                    if(!b_2.i()) {
                        Toast.makeText(dialog.getContext(), R.string.toast_SDcard_unavailable_voice_message, Toast.LENGTH_LONG).show();
                    } else {
                        // fileState: 0 waiting, 1 done, 2 downloading
                        if(message.voice.fileState == 1) {
                            dialog.markRead();
                            dialog.startPlayback(playBar);
                            unreadTip.setVisibility(View.INVISIBLE);
                        } else if(message.voice.fileState == 0) {
                            // Without a network nothing is fetched and fileState stays 0, so the
                            // next tap tries again.
                            if(!AppHelper.isNetworkConnected(dialog.getContext())) {
                                Toast.makeText(dialog.getContext(), R.string.toast_network_disconnect, Toast.LENGTH_LONG).show();
                                return;
                            }

                            playButton.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            DownloadCallback downloadCallback = new DownloadCallback(this);
                            // Raised before the fetch so that DownloadCallback starts playback
                            // when the download succeeds.
                            dialog.setPlaying(true);
                            VvmManager.getInstance().getMessageHandler();
                            MessageManager.fetchVoiceFile(message, downloadCallback);
                        }
                    }
                }
                break;
            case R.id.ivTranslate:
                if(!dialog.isRecording()) {
                    unreadTip.setVisibility(View.INVISIBLE);
                    // For states 1 and 2 the tap only toggles the body, marking the message read
                    // when it becomes visible. Other states request a transcription.
                    if(message.voice.getTranslateState() == 2 || message.voice.getTranslateState() == 1) {
                        if(contentText.getVisibility() == View.GONE) {
                            contentText.setVisibility(View.VISIBLE);
                            dialog.markRead();
                        } else {
                            contentText.setVisibility(View.GONE);
                        }
                    } else {
                        VvmManager.getInstance();
                        // When not connected, no request is sent and a failure text fills the
                        // body; the next updateContent call overwrites it.
                        if(VvmManager.getConnectionManager().isConnected()) {
                            VvmManager.getInstance().getMessageHandler().asyncTranslate(message);
                        } else {
                            contentText.setText("连接异常,转写失败");
                            contentText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }

    }
}
