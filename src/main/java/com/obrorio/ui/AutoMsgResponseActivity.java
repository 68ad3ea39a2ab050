/*
 * Shows the used and remaining counts from a loaded AutoResponse, along with an on/off switch and
 * advice text, and opens the list, order and settings screens. Each onResume shows the loading
 * panel and requests the state on an IO thread, with the result delivered on the main thread.
 * bindAutoResponseState copies a loaded state into fields, fills the views, attaches click
 * listeners and may raise dialogs. Toggling the switch sends the new state to the server, while
 * updateSwitch changes it from code without sending anything. Content, loading and error panels
 * are switched so that only one is visible at a time.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obrorio.R;
import com.obrorio.data.model.AutoResponse;
import com.obrorio.net.ApiClient;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.widget.DrawableHorizontalButton;
import com.obrorio.widget.TextWaveView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AutoMsgResponseActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.tv_msg_list)         TextView tvMsgList;
    @Bind(R.id.tv_used)             TextView tvUsed;
    @Bind(R.id.twv_used)            TextWaveView twvUsed;
    @Bind(R.id.btn_order_msg)       DrawableHorizontalButton btnOrderMsg;
    @Bind(R.id.sSwitch)             SwitchCompat sSwitch;
    @Bind(R.id.iv_arrow_setting)    ImageView ivArrowSetting;
    @Bind(R.id.layout_auto_msg_setting) RelativeLayout layoutAutoMsgSetting;
    @Bind(R.id.tv_advise)           TextView tvAdvise;
    @Bind(R.id.layout_show_content)  ScrollView layoutShowContent;
    @Bind(R.id.tv_advise_title)     TextView tvAdviseTitle;
    @Bind(R.id.layout_loading)      LinearLayout layoutLoading;
    @Bind(R.id.layout_error)        LinearLayout layoutError;
    @Bind(R.id.btn_refresh)           Button btnRefresh;

    /**
     * These are all set from the loaded state each time bindAutoResponseState runs.
     */
    int remainCount, usedCount;
    /**
     * switchState 1 means on. checkStatus is always 0 after a bind.
     */
    int checkStatus, sendStrategy, switchState;
    String autoMessage;
    /**
     * formGuideShown is never cleared by bindAutoResponseState; once true it stays true for this
     * activity instance.
     */
    boolean interceptFilter, formGuideShown;

    String adviseText;

    /**
     * Counterpart of showErrorLayout and of the loading branch in loadAutoResponseState. It is
     * static and takes the activity, so code holding only the activity reference can call it.
     */
    static void showContent(AutoMsgResponseActivity activity) {
        activity.layoutShowContent.setVisibility(View.VISIBLE);
        activity.layoutLoading.setVisibility(View.GONE);
        activity.layoutError.setVisibility(View.GONE);
    }

    /**
     * Listeners for the list, order and settings targets are attached here, not in onCreate. Those
     * targets therefore do nothing until a state has been bound, which also guarantees the fields
     * read by the settings intent are filled.
     */
    static void bindAutoResponseState(AutoMsgResponseActivity activity, AutoResponse state) {
        activity.tvMsgList.setOnClickListener(activity);
        activity.btnOrderMsg.setOnClickListener(activity);
        activity.ivArrowSetting.setOnClickListener(activity);
        activity.layoutAutoMsgSetting.setOnClickListener(activity);
        activity.autoMessage = state.getMessage();
        activity.switchState = state.getStatus();
        activity.adviseText = state.getRecommend();
        activity.interceptFilter = state.isInterceptFilter();
        activity.usedCount = state.getUsed();
        activity.remainCount = state.getRemain();
        activity.sendStrategy = state.getSendStrategy();
        // The loaded state carries no audit status.
        activity.checkStatus = 0;
        activity.tvMsgList.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The format arguments are remain then used; which of them appears first in the shown text
        // depends on the string resource.
        String usedText = activity.getResources()
                .getString(R.string.content_auto_msg_used, Integer.valueOf(activity.remainCount),
                        Integer.valueOf(activity.usedCount));
        SpannableString usedSpannable = new SpannableString(usedText);
        // Enlarge the first number in the text
        Matcher matcher = Pattern.compile("\\d+").matcher(usedText);
        // If the text holds no digits, find fails and the text keeps its normal size. Otherwise
        // the first run of digits, such as "12" in a text beginning with 12, gets a size of 48;
        // the true argument makes that 48 dip rather than pixels.
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            usedSpannable.setSpan(new AbsoluteSizeSpan(48, true), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        activity.tvUsed.setText(usedSpannable);
        // The float cast makes this a floating-point division; integer division would give 0
        // whenever used is below the total. Example: used 25 and remain 5 give 25 / 30.0, about
        // 0.833, as the wave fill.
        float usedScale = activity.usedCount / ((float) activity.remainCount + activity.usedCount);
        activity.twvUsed.setScale(usedScale);
        // Any switchState other than 1 shows the switch off. updateSwitch is used so that binding
        // does not send a state change back to the server.
        activity.updateSwitch(activity.switchState == 1);
        activity.tvAdvise.setText(activity.adviseText);
        activity.tvAdvise.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        activity.tvAdviseTitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        Intent intent = activity.getIntent();
        // The guide dialog needs all three conditions: the is_form_guide extra, exactly 5
        // remaining, and not yet shown on this instance. The flag is set before showing, so later
        // binds after onResume reloads skip the dialog.
        if (intent != null && intent.getBooleanExtra("is_form_guide", false) && activity.remainCount == 5
                && !activity.formGuideShown) {
            activity.formGuideShown = true;
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleRes(R.string.title_dialog_present_tip).setMessageRes(R.string.content_dialog_auto_response_present)
                    .setPositiveButton(R.string.button_confirm, new CancelClickListener2(activity));
            builder.create().show();
        }
        // Unlike the guide dialog, this one has no shown flag, so every bind with zero remaining
        // raises it again.
        if (activity.remainCount == 0) {
            new CustomDialog.Builder(activity).setTitleRes(R.string.title_notify)
                    .setMessageRes(R.string.content_dialog_auto_response_useup)
                    .setPositiveButton(R.string.button_go_to_order, new OpenOrderClickListener(activity))
                    .setNegativeButton(R.string.dialog_negative, new DismissClickListener(activity)).create().show();
        }
    }

    /**
     * Static entry point that sets the switch through updateSwitch, so the change is not sent back
     * as a request.
     */
    static void applySwitchState(AutoMsgResponseActivity activity, boolean checked) {
        activity.updateSwitch(checked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_msg_response);
        // Every @Bind field is filled here, and btnRefresh needs it on the next line. The other
        // click listeners wait for bindAutoResponseState.
        ButterKnife.bind(this);
        btnRefresh.setOnClickListener(this);
        setTitle(R.string.title_auto_msg_response);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts and settings when returning from the
        // order or settings screens.
        loadAutoResponseState();
    }

    private void loadAutoResponseState() {
        // When b_2.d(this) returns false, no request is made; the toast and error panel appear
        // instead, and btnRefresh can retry.
        if(android.support.v4.app.b_2.d(this) == false) {
            showToastRes(R.string.toast_network_disconnect);
            showErrorLayout();
        } else {
            layoutLoading.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
            layoutShowContent.setVisibility(View.GONE);

            // subscribeOn runs the query on an IO thread, and observeOn delivers its results to
            // AutoMsgLoadCallback on the main thread, where views may be changed.
            ApiClient.getService().queryAutoResponseState()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AutoMsgLoadCallback(AutoMsgResponseActivity.this));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch has already moved when this runs. The request maps checked to 1 and unchecked
        // to 0. Hiding the progress indicator and handling the result rest with
        // AutoResponseSubscriber2, which is given isChecked.
        setSupportProgressBarIndeterminateVisibility(true);
        ApiClient.getService().setAutoResponseState(isChecked == false ?
                0 : 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AutoResponseSubscriber2(this, isChecked));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg_list:
                startActivity(new Intent(this, AutoResponseListActivity.class));
                break;
            case R.id.btn_order_msg:
                startActivity(new Intent(this, AutoResponseOrderActivity.class));
                break;
            case R.id.iv_arrow_setting:
            // Both the arrow and its row open the settings screen with the values from the last
            // bind, including checkStatus, which binding always sets to 0.
            case R.id.layout_auto_msg_setting: {
                Intent intent = new Intent();
                intent.putExtra("message", autoMessage);
                intent.putExtra("interceptFilter", interceptFilter);
                intent.putExtra("checkStatus", checkStatus);
                intent.putExtra("sendStrategy", sendStrategy);
                intent.setClass(this, AutoResponseSettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_refresh:
                loadAutoResponseState();
                break;
        }
    }

    // Sets the switch without notifying the checked-change listener
    private void updateSwitch(boolean newState) {
        // Detaching first keeps setChecked from calling onCheckedChanged, which would otherwise
        // send a setAutoResponseState request for a value that came from the server. Reattaching
        // afterwards lets the user's taps reach the listener again.
        sSwitch.setOnCheckedChangeListener(null);
        sSwitch.setChecked(newState);
        sSwitch.setOnCheckedChangeListener(this);
    }

    final void showErrorLayout() {
        layoutError.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        layoutShowContent.setVisibility(View.GONE);
    }

    /**
     * Overrides BaseActivity's exitScreen hook by finishing this activity.
     */
    @Override
    protected final void exitScreen() {
        finish();
    }
}
