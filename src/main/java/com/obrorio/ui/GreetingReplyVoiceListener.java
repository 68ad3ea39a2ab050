/*
 * Opens the greeting-change screen when a reply voice view asks to change its greeting. It passes
 * a title and the bound greeting's file ID as the current default, then records an analytics
 * event.
 */
package com.obrorio.ui;

import android.content.Intent;

import com.obrorio.data.callforward.Greeting;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.ReplyVoiceView;

/**
 * 更换应答语点击监听
 */
final class GreetingReplyVoiceListener implements ReplyVoiceView.ChangeGreetingListener {
    private MyGreetingActivity activity;
    private Greeting greeting;

    GreetingReplyVoiceListener(MyGreetingActivity activity, Greeting greeting) {
        this.activity = activity;
        this.greeting = greeting;
    }

    @Override
    public final void onChangeGreeting() {
        Intent i = new Intent(activity, ChangeGreetingActivity.class);
        i.putExtra("title", "更换应答语");
        // The greeting is fixed at construction, so the file ID sent is always that of the
        // greeting this listener was built with.
        i.putExtra("currentDefaultId", greeting.getFileID());
        activity.startActivity(i);

        // 更换应答语
        AnalyticsTracker.changeReplyVoice();
    }
}
