package com.obrorio.ui.assiststant;

import android.view.View;

import com.obrorio.util.AnalyticsTracker;

/**
 * The guide's button turns the email assistant on, as the banner's open button does, and closes
 * the guide.
 */
final class GuideButtonListener implements View.OnClickListener {
    private AssistantGuideActivity activity;

    GuideButtonListener(AssistantGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EmailAssistant.create(this.activity).setEnabled(true);
        AnalyticsTracker.openSendEmailFunction();
        this.activity.finish();
    }
}
