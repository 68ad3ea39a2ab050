/*
 * Shows the assistant guide screen with a fixed title and one button, whose clicks go to
 * GuideButtonListener. It reports page start and page end to analytics on resume and pause.
 */
package com.obrorio.ui.assiststant;

import android.os.Bundle;

import com.obrorio.R;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.util.AnalyticsTracker;

public class AssistantGuideActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_guide);
        findViewById(R.id.button).setOnClickListener(new GuideButtonListener(this));
        setTitle("提示");
    }

    @Override
    protected final void exitScreen() {
        // Finishes first, then replaces the exit animation with a slide-out to the right.
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart((Object) this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd((Object) this);
    }
}
