package com.obrorio.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.data.message.VMessage;
import com.obrorio.util.AppUtils;

/**
 * Outgoing voice row. It reuses the text row's status handling but has its own menu, a play bar
 * and no text masking.
 */
public class SendVoiceMessageView extends SendTextMessageView{
    // play bar
    View playBar;
    // duration text
    private TextView durationView;
    // progressBar of play bar
    private ProgressBar progressBar;
    // play icon
    private ImageView playIcon;
    private Drawable playDrawable;
    private int[] menuVoiceNormalIds;
    private int[] menuVoiceSendingIds;
    private int[] menuVoiceFailedIds;

    public SendVoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playDrawable = getContext().getResources().getDrawable(R.drawable.bt_play_send_normal);
        // Entry 0 of each voice menu is the play-mode toggle.
        menuVoiceFailedIds = new int[]{R.string.toast_switch_earpiece_play_mode,R.string.menu_remove, R.string.menu_resend};
        menuVoiceNormalIds = new int[]{R.string.toast_switch_earpiece_play_mode,R.string.menu_remove};
        // The sending menu shares the normal array, so rewriting entry 0 in getMenuResId changes
        // both. The failed menu has its own array, updated when it is chosen.
        menuVoiceSendingIds = menuVoiceNormalIds;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playBar = findViewById(R.id.vgPlayBar);
        progressBar = (ProgressBar) findViewById(R.id.pbPlayProgress);
        durationView = (TextView) findViewById(R.id.tvPlayDuration);
        playIcon = (ImageView) findViewById(R.id.ivPlay);

        // Tapping the bubble plays the voice. Long press still opens the menu set up by the parent
        // class.
        messageBubble.setOnClickListener(new SendVoicePlayClickListener(this));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal_holo_light_send));
        durationView.setTextColor(Color.WHITE);
    }

    @Override
    int[] getMenuResId() {
        int[] menuResId;
        switch (message.state) {
            // sending
            case 64:
                menuResId = menuVoiceSendingIds;
                break;
            // send failed
            case 128:
                menuResId = menuVoiceFailedIds;
                break;

            default:
                menuResId = menuVoiceNormalIds;
                break;
        }

        // The label offers the mode not in use: speaker mode offers earpiece. Entry 0 of the
        // array chosen above is updated before it is returned.
        if(getChatHelper().getPlayerManager().isNormalPlayMode()){
            menuResId[0] = R.string.toast_switch_earpiece_play_mode;
        }else {
            menuResId[0] = R.string.toast_switch_loudspeaker_play_mode;
        }

        return menuResId;
    }

    @Override
    public final void setMessage(VMessage message, boolean showDate) {
        super.setMessage(message, showDate);

        // duration
        durationView.setText(AppUtils.formatDuration(this.message.voice.duration));

        // A recycled row that shows the voice now playing restarts its animation; any other row
        // resets to the static play icon.
        if (getChatHelper().getPlayerManager().isPlayingPath(getChatHelper().getPlayerManager().getFilePath(this.message.voice.url))) {
            getChatHelper().getPlayerManager().showAnimation(playBar, 1);
        } else {
            playIcon.setBackgroundDrawable(playDrawable);
        }

        // message play bar width
        setPlayBarWidth(getChatHelper().getPlayerManager().getMaxBubbleWidth());

    }

    // Sensitive-word masking does not apply to voice messages.
    @Override
    final void applySensitiveWords() {}

    void setPlayBarWidth(int width) {
        ViewGroup.LayoutParams layoutParams = messageBubble.getLayoutParams();
        layoutParams.width = width;
        messageBubble.setLayoutParams(layoutParams);
    }

}
