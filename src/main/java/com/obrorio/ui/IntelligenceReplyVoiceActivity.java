/*
 * Shows one switch for the intelligent reply voice setting. It starts from the stored per-account
 * value, where 1 means checked. A server state query then runs on an I/O thread and delivers its
 * result on the main thread to ReplyVoiceStateSubscriber, which receives this activity. User
 * changes go to ReplyVoiceCheckListener.
 */
package com.obrorio.ui;

import android.os.Bundle;

import com.obrorio.R;
import com.obrorio.net.DownloadManager;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.item.OptionItem;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IntelligenceReplyVoiceActivity extends BaseActionBarActivity {

    OptionItem replyVoiceItem;
    boolean pendingChange;
    boolean userChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_intelligence_reply_voice_setting);
        setContentView(R.layout.activity_intelligence_reply_voice);

        replyVoiceItem = (OptionItem)findViewById(R.id.oiIntelligenceReplyVoice);
        int voiceType = AppHelper.getIntForAccount("intelligence_reply_voice", 0);
        replyVoiceItem.setChecked(voiceType == 1);
        DownloadManager.getService()
        .queryIntelligentResponseState()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ReplyVoiceStateSubscriber(this));

        // Attached last, so the initial setChecked from the stored value runs before any listener
        // is registered.
        replyVoiceItem.setOnCheckedChangeListener(new ReplyVoiceCheckListener(this));

    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart((Object) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd((Object) this);
    }
}
