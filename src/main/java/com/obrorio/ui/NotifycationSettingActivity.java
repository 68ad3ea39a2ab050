/*
 * Shows the message-notification preferences as switches and saves each change as soon as the
 * switch flips. Most switches read and write local AppHelper keys, while the SMS-notify switch
 * reads UserInfoManager and changes it through NotifySettingUpdateTask on a pool thread. onCreate
 * loads every stored value into its switch before registering this activity as the shared
 * OnCheckedChangeListener, so loading values writes nothing back. onCheckedChanged dispatches on
 * the view id. The master "receive new messages" switch sets the other switches with
 * syncingSwitches raised, so those forced values do not replace the user's remembered no-disturb
 * and popup choices.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

public class NotifycationSettingActivity extends BaseActionBarActivity implements
        OnCheckedChangeListener {
    private View ringLayout;
    private SwitchCompat shakeSwitch;
    private SwitchCompat noDisturbSwitch;
    private SwitchCompat popWindowSwitch;
    private SwitchCompat receiveMessageSwitch;
    private SwitchCompat replySwitch;
    private TextView shakeTitle;
    private TextView ringTitle;
    private TextView noDisturbTitle;
    private TextView popupTitle;
    private TextView vibrateIcon;
    private TextView ringIcon;
    private TextView noDisturbIcon;
    private TextView popupIcon;

    /**
     * True only while the master-switch case in onCheckedChanged is setting the other switches;
     * the no-disturb and popup cases check it so the forced values are not saved as the user's
     * remembered states.
     */
    private boolean syncingSwitches;

    private View smsNotifyLayout;

    SwitchCompat smsNotifySwitch;

    Handler handler;

    /**
     * Holds UPDATE_NOT or UPDATE_ING and is package-private, so other classes in this package can
     * change it; while it equals UPDATE_ING, a new SMS toggle is refused and flipped back.
     */
    int smsUpdateState = UPDATE_NOT;
    static final int UPDATE_NOT = 0;
    static final int UPDATE_ING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifycation_setting);
        setTitle(R.string.title_new_message_notify);

        // Created before the load task below is started, so the handler exists before any
        // background work begins.
        handler = new NotifySettingMessageHandler(this);

        shakeTitle = (TextView) findViewById(R.id.settingShakeTitle);
        ringTitle = (TextView) findViewById(R.id.settingRingTitle);
        noDisturbTitle = (TextView) findViewById(R.id.nodisturbTitle);
        popupTitle = (TextView) findViewById(R.id.settingPopupTitle);

        vibrateIcon = (TextView) findViewById(R.id.ic_vibrate);
        ringIcon = (TextView) findViewById(R.id.ic_ring);
        noDisturbIcon = (TextView) findViewById(R.id.ic_nodistrube);
        popupIcon = (TextView) findViewById(R.id.ic_popup);

        smsNotifyLayout = findViewById(R.id.vgSmsNotify);

        //免打扰提醒设置
        noDisturbSwitch = (SwitchCompat) findViewById(R.id.cb_noDisturb);
        noDisturbSwitch.setChecked(AppHelper.getBoolean("no_distrub", true));
        //消息震动设置
        shakeSwitch = (SwitchCompat) findViewById(R.id.cb_isshake);
        //消息回复提醒
        replySwitch = (SwitchCompat) findViewById(R.id.cb_notity);
        // 短信提醒
        smsNotifySwitch = (SwitchCompat) findViewById(R.id.cb_smsNotify);
        //消息弹窗提醒
        popWindowSwitch = (SwitchCompat) findViewById(R.id.cb_isautomatic_message);

        receiveMessageSwitch = (SwitchCompat) findViewById(R.id.cb_isReceiveNewMessageNotify);
        receiveMessageSwitch.setChecked(AppHelper.isReceiveNewMessageNotify());


        // This read, with default false, decides what the no-disturb switch shows; no listener is
        // attached yet, so none of these setChecked calls reach onCheckedChanged.
        noDisturbSwitch.setChecked(AppHelper.getBoolean("no_distrub", false));
        shakeSwitch.setChecked(AppHelper.isMessageVibrate());
        replySwitch.setChecked(AppHelper.isMessageNotify());
        AppLogger.info("smsNotifyStatus------->" + UserInfoManager.getInstance().isSmsNotify());
        smsNotifySwitch.setChecked(UserInfoManager.getInstance().isSmsNotify());
        popWindowSwitch.setChecked(AppHelper.isMessagePopup());
        // With receiving off, the dependent switches are disabled and their titles dimmed, the
        // same state onCheckedChanged produces when the master switch is turned off.
        if (AppHelper.isReceiveNewMessageNotify()) {
            setTitleColors(this.getResources().getColor(R.color.primary_text));
        } else {
            this.getResources().getColor(R.color.field_pressed);
            setSwitchesEnabled(false);
            setTitleColors(this.getResources().getColor(R.color.second_text));
        }
        // Listeners are attached only after all initial values are set, so opening the screen
        // never triggers preference writes or SMS updates.
        popWindowSwitch.setOnCheckedChangeListener(this);
        shakeSwitch.setOnCheckedChangeListener(this);
        replySwitch.setOnCheckedChangeListener(this);
        receiveMessageSwitch.setOnCheckedChangeListener(this);
        noDisturbSwitch.setOnCheckedChangeListener(this);// 免打扰
        smsNotifySwitch.setOnCheckedChangeListener(this);
        popWindowSwitch.setChecked(AppHelper.isMessagePopup());
        ringLayout = this.findViewById(R.id.linear_ring);
        // The ring row is visible only while the master switch is on; onCheckedChanged keeps this
        // in step later.
        ringLayout.setVisibility(receiveMessageSwitch.isChecked() ? View.VISIBLE : View.GONE);

        setIconBackgrounds(AppHelper.isReceiveNewMessageNotify());

        //检查状态
        if (AppHelper.isNetworkConnected(this)) {
            showLoading("");
            ThreadPools.execute(new NotifySettingLoadTask(this));
        }
        //兼容
        int versionCode = AppUtils.getVersionCode(this);
        // Runs once per app version: when the stored version (0 if never stored) differs from the
        // current one, say 0 against 42, it stores 42 and hides the SMS row if SMS notify is
        // already on; later opens with 42 stored take the else branch and reuse the saved hide
        // flag, which nothing here resets.
        if (AppHelper.getInt("check_hide_sms_notify_version", 0) != versionCode) {
            AppLogger.info("diff getSmsNotifyStatus " + UserInfoManager.getInstance().isSmsNotify());
            AppHelper.putInt("check_hide_sms_notify_version", versionCode);
            if (UserInfoManager.getInstance().isSmsNotify()) {     //已经开启推送短信的去隐藏新功能项
                AppLogger.info("GONE");
                AppHelper.putBoolean("is_hide_sms_notify", true);
                smsNotifyLayout.setVisibility(View.GONE);
            }
        } else {
            AppLogger.info("same");
            // 之前已隐藏短信提醒项的，继续隐藏
            boolean isHideSmsNotify = AppHelper.getBoolean("is_hide_sms_notify", false);
            if (isHideSmsNotify) {
                smsNotifyLayout.setVisibility(View.GONE);
                AppLogger.info("GONE");
            }
        }
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd(this);
    }

    private void setTitleColors(int color) {
        shakeTitle.setTextColor(color);
        ringTitle.setTextColor(color);
        noDisturbTitle.setTextColor(color);
        popupTitle.setTextColor(color);
    }

    private void setSwitchesEnabled(boolean enabled) {
        shakeSwitch.setEnabled(enabled);
        replySwitch.setEnabled(enabled);
        noDisturbSwitch.setEnabled(enabled);
        popWindowSwitch.setEnabled(enabled);
    }

    /**
     * Picks one of two icon sets, one for the master switch on and one for it off.
     */
    private void setIconBackgrounds(boolean enabled) {
        if (enabled) {
            vibrateIcon.setBackgroundResource(R.drawable.ic_option_vibrate);
            ringIcon.setBackgroundResource(R.drawable.ic_option_ring);
            noDisturbIcon.setBackgroundResource(R.drawable.ic_option_nodistrube);
            popupIcon.setBackgroundResource(R.drawable.ic_option_popup);
        } else {
            vibrateIcon.setBackgroundResource(R.drawable.ic_option_vibrate_enable);
            ringIcon.setBackgroundResource(R.drawable.ic_option_ring_enable);
            noDisturbIcon.setBackgroundResource(R.drawable.ic_option_nodistrube_enable);
            popupIcon.setBackgroundResource(R.drawable.ic_option_popup_enable);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each switch is identified by its view id, because all switches share this one listener.
        switch (buttonView.getId()) {
            case R.id.cb_smsNotify:
                // By the time this runs the switch has already flipped: offline or mid-update, it
                // is flipped back; turning on sends the update at once; turning off first asks for
                // confirmation, and the positive listener receives isChecked.
                if (AppHelper.isNetworkConnected(this)) {
                    if (smsUpdateState == UPDATE_ING) {
                        showToastRes(R.string.toast_sms_notify_updating);
                        // Flipping back through revertSwitch keeps this handler from running again
                        // for the undo.
                        revertSwitch(smsNotifySwitch);
                        return;
                    }
                    if (isChecked) {
                        this.updateSmsNotify(isChecked);
                        return;
                    }
                    // 弹出信息
                    CustomDialog customDialog = new CustomDialog.Builder(this)
                            .setTitleRes(R.string.title_dialog_warm_tip)
                            .setMessage("关闭短信提醒后，系统将不会再为您推送留言短信与来电提醒短信。确认关闭？")
                            .setPositiveButton(R.string.dialog_positive,
                                    new NotifySettingSwitchListener(this, isChecked))
                            .setNegativeButton(R.string.dialog_negative,
                                    new NotifySettingCancelListener(this)).create();
                    customDialog.show();
                } else {
                    this.showToastRes(R.string.content_no_network);
                    revertSwitch(smsNotifySwitch);
                }
                break;
            // 接收消息通知
            case R.id.cb_isReceiveNewMessageNotify:

                AnalyticsTracker.optionSwitch("新消息通知", isChecked);
                // setChecked on the other switches calls this method again synchronously whenever
                // their state changes, so the flag must be raised before those calls and lowered
                // after them.
                syncingSwitches = true;

                AppHelper.setReceiveNewMessageNotify(isChecked);
                // The shake and reply cases do not check the flag, so these cascaded changes also
                // save their preferences.
                shakeSwitch.setChecked(isChecked);
                replySwitch.setChecked(isChecked);

                // Example: no-disturb was on, so no_distrub_state is true; master off forces the
                // switch and no_distrub to false while no_distrub_state stays true; master on
                // later restores the switch to true from it.
                if (isChecked) {
                    noDisturbSwitch.setChecked(AppHelper.getBoolean("no_distrub_state", false));
                    popWindowSwitch.setChecked(AppHelper.getBoolean("popwindow_state", false));
                } else {
                    noDisturbSwitch.setChecked(false);
                    popWindowSwitch.setChecked(false);
                }

                setSwitchesEnabled(isChecked);
                setIconBackgrounds(isChecked);

                if (isChecked) {
                    AppUtils.vibrate(this);
                    setTitleColors(this.getResources().getColor(R.color.primary_text));
                } else {
                    this.getResources().getColor(R.color.field_pressed);
                    setTitleColors(this.getResources().getColor(R.color.second_text));
                }

                ringLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                syncingSwitches = false;

                break;

            case R.id.cb_isshake: // 震动按钮
                AnalyticsTracker.optionSwitch("震动", isChecked);
                AppHelper.setMessageVibrate(isChecked);
                break;

            case R.id.cb_notity: // 接收应答语
                AnalyticsTracker.optionSwitch("应答语", isChecked);
                AppHelper.setMessageNotify(isChecked);
                break;

            // no_distrub always tracks the switch, but no_distrub_state changes only on a direct
            // user toggle, which gives the master switch a value to restore.
            case R.id.cb_noDisturb:
                AnalyticsTracker.optionSwitch("免打扰", isChecked);
                AppHelper.putBoolean("no_distrub", isChecked);
                if (!syncingSwitches) {
                    AppHelper.putBoolean("no_distrub_state", isChecked);
                }
                break;

            case R.id.cb_isautomatic_message: // 弹窗按钮
                AppHelper.setMessagePopup(isChecked);
                // Analytics and the remembered popup state are recorded only for direct toggles,
                // not for the master-switch cascade.
                if (!syncingSwitches) {
                    AnalyticsTracker.optionSwitch("弹窗", isChecked);
                    AppHelper.putBoolean("popwindow_state", isChecked);
                }
                break;
        }
    }

    //更新短信提醒状态
    public final void updateSmsNotify(boolean smsNotify) {
        showLoading("");
        ThreadPools.execute(new NotifySettingUpdateTask(this, smsNotify));
    }

    /**
     * The listener is detached while the switch is flipped back, so the undo does not call
     * onCheckedChanged and repeat its logic, then attached again.
     */
    void revertSwitch(SwitchCompat button) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(!button.isChecked());
        button.setOnCheckedChangeListener(this);
    }
}
