/*
 * Handles poll outcomes on the main looper for OneKeySwitcher: message 17 ends the attempt by
 * comparing the returned number with the account uid, and message 18 schedules another poll until
 * the retry limit.
 */
package com.obrorio.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;

final class SwitchHandler extends Handler {
    
    private OneKeySwitcher owner;
    
    SwitchHandler(OneKeySwitcher owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                owner.retryCount = 0;
                String phone = (String) msg.obj;
                // A case-insensitive match marks the account as ONEKEY and calls onSuccess; any
                // other number only shows a message. The progress dialog closes either way.
                if (phone.equalsIgnoreCase(owner.account.getUid())) {
                    AppLogger.verbose("切换成功", new Object[0]);
                    UserInfoManager localMyAccount = UserInfoManager.getInstance();
                    localMyAccount.setActiveState(ActiveState.ONEKEY.getCode());
                    owner.showToast("一键登录切换成功。");
                    owner.listener.onSuccess();
                } else {
                    owner.showToast("你的号码与手机号码不一致不能切换一键登录。");
                }
                owner.dismissProgress();
                break;
            case 18:
                // The count runs 0 to 14 before giving up, so there are at most 15 repolls, each
                // after a 2-second delay, and the 16th failure ends the attempt.
                if (owner.retryCount > 14) {
                    AppLogger.verbose("激活失败", new Object[0]);
                    owner.retryCount = 0;
                    owner.showToast("一键登录切换失败");
                    owner.dismissProgress();
                } else {
                    owner.retryCount++;
                    AppLogger.verbose("正在重新查询切换情况:第" + owner.retryCount + "次", new Object[0]);
                    owner.pollResult();
                }
                break;
        }
    }
}
