/*
 * Banner that offers the email assistant. Tapping its text opens AssistantGuideActivity. The open
 * button enables the assistant, records this for analytics and hides the banner. The close button
 * hides the banner and saves a per-account flag, which refreshVisibility reads to keep it hidden.
 * In the layout editor only the view is inflated, with no listeners and no assistant instance.
 */
package com.obrorio.ui.assiststant;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

public class EmailAssistantLayout extends LinearLayout implements View.OnClickListener {

    private TextView contentView;
    private TextView openButton;
    private TextView closeButton;
    private EmailAssistant tipManager;

    public EmailAssistantLayout(Context context) {
        super(context);
        initViews();
    }

    public EmailAssistantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(11)
    public EmailAssistantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public EmailAssistantLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        if (isInEditMode()) {
            // In the editor preview only the layout is added, so the text views and tipManager
            // stay null.
            addView(View.inflate(getContext(), R.layout.email_assistant_tips, null), -1, -2);
            return;
        }
        this.tipManager = EmailAssistant.create(getContext());
        addView(View.inflate(getContext(), R.layout.email_assistant_tips, null), -1, -2);
        this.contentView = (TextView) findViewById(R.id.content);
        this.openButton = (TextView) findViewById(R.id.btn_open);
        this.closeButton = (TextView) findViewById(R.id.btn_close);
        this.contentView.setOnClickListener(this);
        this.openButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    public final void refreshVisibility() {
        int i;
        // Hidden (GONE, 8) when the assistant is already enabled or the banner was closed, and
        // shown (VISIBLE, 0) otherwise. The flag defaults to true, so an account that never closed
        // the banner sees it.
        if (EmailAssistant.isEnabled() || !AppHelper.getBooleanForAccount("show_assistant_span", true)) {
            i = 0;
        } else {
            i = 1;
        }
        setVisibility(i == 0 ? 8 : 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                setVisibility(8);
                // Stored per account under the same key that refreshVisibility reads.
                AppHelper.putBooleanForAccount("show_assistant_span", false);
                return;
            case R.id.content:
                getContext().startActivity(new Intent(getContext(), AssistantGuideActivity.class));
                return;
            case R.id.btn_open:
                this.tipManager.setEnabled(true);
                // The banner is hidden for now only; the stored flag is left unchanged.
                setVisibility(8);
                AnalyticsTracker.openSendEmailFunction();
                return;
            default:
                return;
        }
    }
}
