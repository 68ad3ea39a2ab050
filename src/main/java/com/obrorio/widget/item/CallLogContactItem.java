/*
 * Row view for one call-log entry, inflated from XML. onFinishInflate looks up the children, and
 * bind fills avatar, name, area, time and duration from a CallLogContact. Unlike the contact rows,
 * the area is whatever the contact's cached area field holds; no lookup is made.
 */
package com.obrorio.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.CallLogContact;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

public class CallLogContactItem extends RelativeLayout {

    private CallLogContact callLog;

    private TextView
            avatarView,
            nameView,
            attributionView,
            timeView,
            durationView;

    private CheckBox selectBox;

    public CallLogContactItem(Context context) {
        super(context);
    }

    public CallLogContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLogContactItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = (TextView) findViewById(R.id.tvAvatar);
        nameView = (TextView) findViewById(R.id.tvName);
        attributionView = (TextView) findViewById(R.id.tvAttribution);
        timeView = (TextView) findViewById(R.id.tvTime);
        durationView = (TextView) findViewById(R.id.tvDuration);

        selectBox = (CheckBox) findViewById(R.id.cbSelect);
    }

    /**
     * Stores the entry first, because every setter below reads callLog rather than taking it as an
     * argument.
     */
    public final void bind(CallLogContact callLog) {
        this.callLog = callLog;
        setAvatar(callLog.getContact());
        setName();
        setAttribution();
        setTime();
        setDuration();
    }

    private void setAvatar(SimpleContact contact) {
        AppHelper.setAvatar(avatarView, contact);
    }

    private void setName() {
        nameView.setText(callLog.getContact().name);
    }

    private void setAttribution() {
        // Shows the cached area as it is, which may be null or empty; no AreaLookup is made here.
        attributionView.setText(callLog.getContact().area);
    }

    private void setTime() {
        timeView.setText(AppUtils.formatShortDateTime(callLog.getTime()));
    }

    private void setDuration() {
        durationView.setText("通话时长：" + getTimeDes());
    }

    /**
     * Splits a duration in seconds into minutes and remaining seconds. 45 gives "45秒". 125 gives
     * 125/60 = 2 and 125 % 60 = 5, so "2分5秒". Minutes are not capped, so 3700 gives "61分40秒".
     */
    private String getTimeDes() {
        int seconds = callLog.getDuration();
        if (seconds < 60) return seconds + "秒";
        return (seconds / 60) + "分" + seconds % 60 + "秒";
    }

    /**
     * Changes the checkbox only when the requested visibility differs from the current one.
     */
    public void setSelectVisibility(int visibility) {
        if (selectBox.getVisibility() != visibility) {
            selectBox.setVisibility(visibility);
        }
    }

    public void setSelectChecked(boolean isChecked) {
        if (selectBox.isChecked() != isChecked) {
            selectBox.setChecked(isChecked);
        }
    }

}
