/*
 * Lets the user edit one ContextualModel that arrives in the launching Intent under
 * "ContextualModel", and hands it back the same way. Three pickers set the start hour, the start
 * minute and a duration in hours, which updateTime turns into start and end times. A day dialog
 * sets the repeat days, three radio rows set the allowed caller type, and a GreetingSelectedEvent
 * swaps the reply greeting. Each resume reloads the number count on ThreadPools, and
 * RefreshHandler message 0 writes that count on the main thread. The save item may stop at a
 * call-forwarding dialog; otherwise it returns the model with result code 1. If nothing was saved,
 * onDestroy clears the shared ContextualManager's numbers.
 */
package com.obrorio.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.event.GreetingSelectedEvent;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.ui.dialog.DayPickerDialog;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.PickerView;
import com.obrorio.widget.ReplyVoiceView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 情景详情Activity
 */
public class ContextualModelDetailActivity extends BaseActionBarActivity
        implements View.OnClickListener, View.OnTouchListener {
    /**
     * Closing only finishes the screen; it sets no result, so the caller gets whatever saveChanges
     * last set, if it ran.
     */
    @Override
    protected final void exitScreen() {
        finish();
    }

    private ViewGroup contentView;
    private ViewGroup selectTimeLayout;
    private View timeView;
    private View repeatView;
    private ReplyVoiceView voiceView;
    private View allContactsView;
    private View contactAddressView;
    private View customContactView;
    TextView timeText;
    TextView repeatText;
    private TextView titleText;
    private TextView contactCountText;
    private ImageView timeArrow;

    private ImageView allContactsIcon;
    private ImageView contactAddressIcon;
    private ImageView customContactIcon;

    PickerView hourPicker;
    PickerView minutePicker;
    PickerView durationPicker;
    /**
     * Created with the no-argument Handler constructor in onCreate, so its messages run on the
     * main thread and can touch views.
     */
    RefreshHandler handler;
    ContextualManager helper;
    /**
     * Set only by saveChanges; onDestroy reads it to decide whether to clear the helper's allowed
     * numbers.
     */
    private boolean saved;
    ContextualModel model;
    /**
     * Set by every picker-driven time update; the save item reads it to decide whether to call
     * setEditTime(1).
     */
    boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contextual_model_datail);

        contentView = (ViewGroup) findViewById(R.id.vgContent);

        timeView = findViewById(R.id.vgTime);
        timeArrow = (ImageView) findViewById(R.id.ivTimeArrow);
        repeatView = findViewById(R.id.vgRepeat);
        selectTimeLayout = (ViewGroup) findViewById(R.id.vgSelectTime);

        timeText = (TextView) findViewById(R.id.tvTime);
        repeatText = (TextView) findViewById(R.id.tvRepeat);
        titleText = (TextView) findViewById(R.id.tv_title);

        voiceView = (ReplyVoiceView) findViewById(R.id.rvvVoice);

        allContactsView = findViewById(R.id.vgAllContacts);
        contactAddressView = findViewById(R.id.vgContactAddress);
        customContactView = findViewById(R.id.vgCustomContact);
        allContactsIcon = (ImageView) findViewById(R.id.ivAllContacts);
        contactAddressIcon = (ImageView) findViewById(R.id.ivContactAddress);
        customContactIcon = (ImageView) findViewById(R.id.ivCustomContact);
        contactCountText = (TextView) findViewById(R.id.tvContactCount);

        hourPicker = (PickerView) findViewById(R.id.pvHour);

        minutePicker = (PickerView) findViewById(R.id.pvMinute);

        durationPicker = (PickerView) findViewById(R.id.pvDuration);

        timeView.setOnClickListener(this);
        repeatView.setOnClickListener(this);

        allContactsView.setOnClickListener(this);
        contactAddressView.setOnClickListener(this);
        customContactView.setOnClickListener(this);
        contactCountText.setOnClickListener(this);

        hourPicker.setOnTouchListener(this);
        minutePicker.setOnTouchListener(this);
        durationPicker.setOnTouchListener(this);

        model = new ContextualModel();
        helper = ContextualManager.getInstance(this);

        handler = new RefreshHandler();

        // Everything below dereferences this model, so the launching Intent must carry a
        // ContextualModel under this exact key.
        model = getIntent().getParcelableExtra("ContextualModel");

        setTitle("编辑" + model.getName());

        // Must run after the model is assigned, because the pickers take their initial positions
        // from its time range.
        initPickers();

        String greetingId = model.getReplyVoiceFileId();
        String voiceUrl = model.getReplyVoiceUrl();
        String voiceFileName = model.getReplyVoiceName();
        Greeting vox = new Greeting(this, voiceUrl, greetingId, voiceFileName);

        AppLogger.info("currentVox " + vox);
        applyGreeting(vox);

        timeText.setText(helper.buildTimeLabel(model));
        timeText.setText(helper.buildTimeLabel(model));
        titleText.setText(model.getName());
        repeatText.setText(helper.describeRepeatDays(model));

        // Types 1, 2 and 3 check the all-contacts, contact-address and custom-contact rows; any
        // other value leaves every icon as the layout set it.
        int type = model.getAllowCallType();

        switch (type) {
            case 1:
                allContactsIcon.setImageResource(R.drawable.ic_radio_button_checked);
                break;
            case 2:
                contactAddressIcon.setImageResource(R.drawable.ic_radio_button_checked);
                break;
            case 3:
                customContactIcon.setImageResource(R.drawable.ic_radio_button_checked);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a reference to the enclosing activity so it can reach helper and contactCountText when
     * a message arrives.
     */
    final class RefreshHandler extends Handler {
        private ContextualModelDetailActivity activity;

        private RefreshHandler() {
            activity = ContextualModelDetailActivity.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Once the helper is initialized its allowed-number list is counted, e.g. five
                // numbers show "(5)"; before that, the message's obj is shown, so a sender of what
                // 0 must supply a non-null obj.
                case 0:
                    if (activity.helper.isInitialized())
                        activity.contactCountText.setText(String.format("(%s)", activity.helper
                                .getAllowNumbers().size()));
                    else
                        activity.contactCountText.setText(String.format("(%s)", msg.obj.toString()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the three pickers and selects the model's current range; each picker's select listener
     * later feeds the chosen values to updateTime.
     */
    private void initPickers() {

        List<String> hours = new ArrayList<>();
        // Zero-pads single digits so labels run "00" to "23", matching the strings setSelected
        // gets from splitTimeRange.
        for (int i = 0; i < 24; i++)
            if (i >= 10)
                hours.add(i + "");
            else
                hours.add("0" + i);
        hourPicker.setData(hours);
        hourPicker.setOnSelectListener(new HourPickerListener(this));

        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++)
            if (i >= 10)
                minutes.add(i + "");
            else
                minutes.add("0" + i);
        minutePicker.setData(minutes);
        minutePicker.setOnSelectListener(new MinutePickerListener(this));

        List<String> duration = new ArrayList<>();
        // Durations run from 1 to 24 hours, each label being the number followed by the
        // content_hour string.
        for (int i = 1; i <= 24; i++)
            duration.add(i + getString(R.string.content_hour));
        durationPicker.setData(duration);
        durationPicker.setOnSelectListener(new EndTimePickerListener(this));

        // Index 0 is read as the start hour, 1 as the start minute and 2 as the end hour; the hour
        // entries must parse as integers.
        String[] timeArr = ContextualManager.splitTimeRange(model);
        hourPicker.setSelected(timeArr[0]);
        minutePicker.setSelected(timeArr[1]);
        int startHour = Integer.parseInt(timeArr[0]);
        int endHour = Integer.parseInt(timeArr[2]);
        // A range that wraps past midnight adds 24: start 22 and end 6 give 6 + 24 - 22 = 8 hours,
        // while start 8 and end 18 give 10. Equal hours fall to the else branch and select 24.
        if (endHour > startHour)
            durationPicker.setSelected(endHour - startHour + getString(R.string.content_hour));
        else
            durationPicker.setSelected(endHour + 24 - startHour + getString(R.string.content_hour));
    }

    // 取出字符串中的一到两位数字，没有则为0
    int parseNumber(String text) {
        // Only the first run is taken, so a label like "12" plus the hour suffix gives 12, "8"
        // gives 8, and "123" gives 12.
        Matcher matcher = Pattern.compile("\\d{1,2}").matcher(text);
        return Integer.valueOf(matcher.find() ? matcher.group() : "0");
    }

    // 根据选择的时分更新开始和结束时间
    void updateTime(String startHour, String startMinute, String endHour, String endMinute) {
        // Hour and minute strings are joined with no separator, e.g. "08" and "30" become "0830",
        // before formatTime reshapes them.
        String start = String.format("%s%s", startHour, startMinute);
        String end = String.format("%s%s", endHour, endMinute);
        // The flag passed to formatTime is true whenever the parsed repeat days do not contain 0.
        boolean notDaily = !model.parseRepeatDays().contains(0);
        String startTime = ContextualManager.formatTime(start, notDaily);
        String endTime = ContextualManager.formatTime(end, notDaily);
        AppLogger.info("startTime:" + startTime + "endTime:" + endTime);
        model.setStartTime(startTime);
        model.setEndTime(endTime);
        // The label is rebuilt from the model right away, so it always reflects the times just
        // stored.
        timeText.setText(helper.buildTimeLabel(model));
        // Marks a time edit, so saving can flag the model as edited.
        changed = true;
    }

    @TargetApi(11)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is what onOptionsItemSelected checks.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 2, Menu.NONE, "保存"), MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // When this call returns false, the toast is shown and the break skips both saving
                // and finish, leaving the screen open.
                if (!android.support.v4.app.b_2.d(this)) {
                    showToast(R.string.toast_network_disconnect);
                    break;
                }

                if (model != null) {
                    // If a dialog was shown, the break skips saving and finish, so the user can
                    // act on the dialog and tap save again.
                    if (showCallForwardDialog(this, model)) {
                        break;
                    }

                    // 时间有修改且尚未标为已编辑时，标记已编辑（timeedit=1）
                    if (changed)
                        if (!model.isEdited())
                            model.setEditTime(1);
                    // Sets the result first, so finish then delivers the edited model to the
                    // caller; with a null model the screen finishes with no result set.
                    saveChanges();
                }

                finish();
                break;
            default:
                break;
        }
        // Every item, the save item included, still reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the dialog asking to turn call forwarding on when the model's greeting needs it, and
     * returns true if it did. Checked by the save item and by ContextualModelActivity.switchModel.
     */
    static boolean showCallForwardDialog(BaseActivity activity, ContextualModel model) {
        // 查询服务器的转移来电是否处于正常状态
        CallForward callForward = VvmManager.getInstance().getCallForwardManager();

        // 如果服务器的几种转移来电都处于关闭的，并且开启了“自动语音问候”，则提示：开启转移来电功能。
        if (!callForward.isUnreachable() && !callForward.isMissedCallEnabled()
                && !callForward.isDndEnabled() && model.isGreetingEnabled()) {
            // Checked first, so when both conditions hold, this enable dialog wins over the
            // missed-call dialog.
            BaseDialogFragment.DialogHelper.showEnableDialog(activity);
            return true;
        }
        // 如果服务器的项目处于关闭状态，弹出是否开启的对话框
        if (model.getType() == 2 && !callForward.isUnreachable() && model.isGreetingEnabled()) {
            // Reached only when at least one of missed-call or do-not-disturb forwarding is
            // enabled, since unreachable forwarding is off and the greeting is enabled.
            BaseDialogFragment.DialogHelper.showMissedCallDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * Hands the model as edited so far back to the caller under result code 1, under the same
     * "ContextualModel" key it arrived with. Used by the save item and before the screen is left
     * for the greeting pages.
     */
    final void saveChanges() {
        // Marking the save here keeps onDestroy from clearing the helper's allowed numbers.
        saved = true;
        Intent data = new Intent();
        data.putExtra("ContextualModel", model);
        setResult(1, data);
    }

    private void applyGreeting(Greeting greeting) {
        // Rebinding replaces both the shown greeting and its click listener each time a greeting
        // is applied.
        voiceView.bindGreeting(greeting, new ReplyVoiceClickListener(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreetingSelected(GreetingSelectedEvent event) {
        // Delivered on the main thread, so the view can be rebound directly.
        Greeting vox = event.getGreeting();
        AppLogger.info("greeting " + vox);

        vox.setContext(this);
        model.setReplyVoiceName(vox.getName());
        model.setReplyVoiceFileId(vox.getFileID());
        // Name, file id and URL are copied into the model, so a later save returns the new
        // greeting.
        model.setReplyVoiceUrl(vox.getUrl());

        applyGreeting(vox);

        // Greeting type 1 is reported as 3 and every other type as 2.
        AnalyticsTracker.changeContextualModelVoice(model.getName(), vox.getType() == 1 ? 3 : 2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is down on a picker, contentView and its ancestors are told not to
        // intercept, so a scrolling parent cannot take the drag. Up or cancel lifts that again,
        // and returning false leaves the picker to handle the touch itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppLogger.info("ACTION_DOWN");
                contentView.requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                AppLogger.info("ACTION_UP | ACTION_CANCEL " + event.getAction());
                contentView.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including a return from ContextualModelContactsActivity, schedules
        // LoadModelCountRunnable on ThreadPools to refresh the number count.
        AnalyticsTracker.pageStart(this);

        // 获取号码数量
        ThreadPools.execute(new LoadModelCountRunnable(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        AnalyticsTracker.pageEnd(this);

        // Stops any greeting playback once the screen leaves the foreground.
        VoicePlayer.getInstance(this, false).stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 选择时间
            case R.id.vgTime:
                // The time row toggles the picker panel, and the arrow points up while the panel
                // is open.
                if (!selectTimeLayout.isShown()) {
                    selectTimeLayout.setVisibility(View.VISIBLE);
                    timeArrow.setImageResource(R.drawable.ic_privilege_arrow_up);
                } else
                    hideTimeSelector();
                break;
            // 重复时间
            case R.id.vgRepeat:
                hideTimeSelector();

                DayPickerDialog dayPickerDialog = new DayPickerDialog(this);
                List<Integer> result = model.parseRepeatDays();

                AppLogger.verbose("conetextualModel.getRepeatDay" + model.parseRepeatDays());
                // A list containing 0 is emptied, so the dialog opens with no day selected.
                // Otherwise each day is shifted down by one, e.g. [1, 3, 5] becomes [0, 2, 4].
                if (result.contains(0))
                    result.clear();
                else
                    for (int i = 0; i < result.size(); i++)
                        result.set(i, result.get(i) - 1);

                dayPickerDialog.setSelectedDays(result);
                // The same adjusted list object is given to both the dialog and the listener.
                dayPickerDialog.show(new DaysSelectedListener(this, result));
                break;

            // Tapping the voice view here only logs.
            case R.id.rvvVoice:
                AppLogger.info("R.id.rvvVoice");
                break;

            // Each contact row stores its type and checks its own icon while unchecking the other
            // two, so exactly one row shows as checked.
            case R.id.vgAllContacts:
                hideTimeSelector();
                model.setAllowCallType(1);

                allContactsIcon.setImageResource(R.drawable.ic_radio_button_checked);
                contactAddressIcon.setImageResource(R.drawable.ic_radio_button_unchecked);
                customContactIcon.setImageResource(R.drawable.ic_radio_button_unchecked);
                break;
            case R.id.vgContactAddress:
                hideTimeSelector();
                model.setAllowCallType(2);
                contactAddressIcon.setImageResource(R.drawable.ic_radio_button_checked);
                allContactsIcon.setImageResource(R.drawable.ic_radio_button_unchecked);
                customContactIcon.setImageResource(R.drawable.ic_radio_button_unchecked);
                break;
            case R.id.vgCustomContact:
                hideTimeSelector();
                model.setAllowCallType(3);
                customContactIcon.setImageResource(R.drawable.ic_radio_button_checked);
                contactAddressIcon.setImageResource(R.drawable.ic_radio_button_unchecked);
                allContactsIcon.setImageResource(R.drawable.ic_radio_button_unchecked);
                break;
            case R.id.tvContactCount:
                hideTimeSelector();
                Intent intent = new Intent();
                // The contacts screen gets only the model's type under "type", not the model
                // itself.
                intent.putExtra("type", model.getType());
                intent.setClass(this, ContextualModelContactsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Every row except the time row calls this first, so the picker panel closes whenever another
     * setting is touched.
     */
    final void hideTimeSelector() {
        selectTimeLayout.setVisibility(View.GONE);
        timeArrow.setImageResource(R.drawable.ic_privilege_arrow_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        AppLogger.info("isSave " + saved);
        // Leaving without saving resets the shared ContextualManager's initialized flag and
        // empties its allowed numbers, so RefreshHandler shows msg.obj again until the helper is
        // initialized.
        if (!saved) {
            helper.setInitialized(false);
            helper.getAllowNumbers().clear();
        }
    }
}
