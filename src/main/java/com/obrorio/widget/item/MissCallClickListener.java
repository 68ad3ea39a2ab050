/*
 * Handles the recommend button on a missed-call row. It logs analytics, then opens an SMS composer
 * addressed to the row contact's number, with the recommend-download string as the body. A toast
 * is shown if launching fails.
 */
package com.obrorio.widget.item;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;

final class MissCallClickListener implements View.OnClickListener {

    private OtherMissCallContactItem item;

    MissCallClickListener(OtherMissCallContactItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.recommend("漏接电话联系人");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with an smsto: URI asks for a messaging app addressed to that number.
        sendIntent.setData(Uri.parse("smsto:" +
                item.contact.phoneNumber));
        sendIntent.putExtra("sms_body",
                item.getContext().getString(R.string.content_recommend_download));
        try {
            // Recorded before startActivity, so it counts even when launching fails.
            AnalyticsTracker.recommendShare(1);
            item.getContext().startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(item.getContext(),
                    "抱歉，您的手机不支持发送短信。",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
