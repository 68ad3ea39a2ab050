/*
 * Applies SMS-notify server results on the handler's thread. Message 0 comes from
 * NotifySettingLoadTask with the loaded setting, and message 1 comes from NotifySettingUpdateTask
 * with the result of a change request. Every message first hides loading and sets smsUpdateState
 * back to 0, which both tasks set to 1. For a change, result -1 or a non-zero code reverts the
 * switch and shows a toast.
 */
package com.obrorio.ui;

import android.os.Handler;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.ResultEntity;
import com.obrorio.util.AnalyticsTracker;

/**
 * 消息处理主要是将消息通过此类处理更新界面
 */
final class NotifySettingMessageHandler extends Handler {
    private NotifycationSettingActivity activity;

    NotifySettingMessageHandler(NotifycationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // This runs before the switch, so loading ends and the state resets for every message,
        // including codes the switch ignores.
        activity.hideLoading();
        activity.smsUpdateState = 0;

        switch (msg.what) {
            case 0:// 是否需要发短信加载状态
                ResultEntity resultEntity = (ResultEntity) msg.obj;
                // On a non-zero code the stored setting and the switch stay as they were.
                if (resultEntity.getCode() == 0) {

                    // Only result 1 means on; 0 or any other value means off. The cast needs a
                    // non-null Integer.
                    boolean isShowSwich = (((Integer) resultEntity.getResult()) == 1);

                    AppLogger.info("update sms succeed -------->>>");
                    // 更新状态
                    UserInfoManager.getInstance().setSmsNotify(isShowSwich);
                    // revertSwitch is called only on a mismatch: for example, a checked switch
                    // with a loaded value of 0 is reverted, while an unchecked switch with 0 is
                    // left alone.
                    if (activity.smsNotifySwitch.isChecked() != isShowSwich) {
                        activity.revertSwitch(activity.smsNotifySwitch);
                    }
                } else {
                    AppLogger.info("update sms fail result code !=0!-------->>>" + resultEntity.getCode());

                }
                break;
            case 1:// 设置是否需要发短信状态
                ResultEntity resultEntity2 = (ResultEntity) msg.obj;
                if (resultEntity2.getCode() == 0) {
                    // A result of -1 with code 0 counts as failure: the switch is reverted and the
                    // stored setting stays as it was.
                    if (((Integer) resultEntity2.getResult()) == -1) {
                        AppLogger.info("setting sms when result result ==-1--->>>");
                        activity.revertSwitch(activity.smsNotifySwitch);
                        activity.showToastRes(R.string.toast_sms_notify_setting_fail);
                        break;
                    } else {
                        // On success, the switch is left as it is, and only the stored setting and
                        // analytics follow the result, with 1 meaning on.
                        boolean setOnOrOff = ((Integer) resultEntity2.getResult()) == 1;
                        AppLogger.info("setting sms succeed!-------->>>" + setOnOrOff);
                        // 更新状态
                        UserInfoManager.getInstance().setSmsNotify(setOnOrOff);
                        // 统计用户
                        AnalyticsTracker.messageSmsNotify(setOnOrOff);
                    }

                } else {
                    AppLogger.info("setting sms when result code !=0--->>>" + resultEntity2.getCode());
                    // A non-zero code gets the no-network toast, while a result of -1 gets the
                    // setting-failure toast.
                    activity.revertSwitch(activity.smsNotifySwitch);
                    activity.showToastRes(R.string.content_no_network);
                }
                break;
        }
    }
}
