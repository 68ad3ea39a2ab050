/*
 * Concrete contact adapter whose action button has a fixed recommend label. The button opens the
 * SMS composer for the row's number with a prebuilt recommendation message.
 */
package com.obrorio.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.PhoneNumbers;

import java.util.List;

/**
 * The recommend action is shown only for numbers that PhoneNumbers.isMobileNumber accepts.
 */
public final class RecommendContactAdapter extends ContactListAdapter {
    public RecommendContactAdapter(Context context, List<SimpleContact> list) {
        super(context, list);
    }

    @Override
    protected final boolean canRecommend(String str) {
        return PhoneNumbers.isMobileNumber(str);
    }

    @Override
    protected final String getActionLabel() {
        return "推荐";
    }

    @Override
    protected final void sendInvite(String str) {
        AnalyticsTracker.recommend("通讯录");
        // SENDTO with an smsto: URI opens an SMS app addressed to the number, and the sms_body
        // extra pre-fills the message text.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("smsto:" + str));
        intent.putExtra("sms_body", getContext().getString(R.string.content_recommend_download));
        try {
            // Both analytics events are recorded before the activity starts, so they are counted
            // even when starting it fails.
            AnalyticsTracker.recommendShare(1);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "抱歉，您的手机不支持发送短信。", Toast.LENGTH_SHORT).show();
        }
    }
}
