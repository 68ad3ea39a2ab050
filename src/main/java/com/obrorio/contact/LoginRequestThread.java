package com.obrorio.contact;

import android.os.Handler;
import android.text.TextUtils;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.task.DeviceInfoUploader;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

final class LoginRequestThread extends Thread {

    private OneKeyLoginManager manager;

    private String sessionId;

    private Handler handler;

    LoginRequestThread(OneKeyLoginManager manager, String sessionId, Handler handler) {
        this.manager = manager;
        this.sessionId = sessionId;
        this.handler = handler;
    }

    @Override
    public final void run() {
        String infoEnc = DeviceInfoUploader.buildDeviceInfo(this.manager.context).getEncodedInfo();
        String result = b_2.userAuth(this.sessionId, infoEnc);
        AppLogger.info("result " + result);
        int what;
        if (!(TextUtils.isEmpty(result) || !b_2.g(result, "result").equals("0"))) {
            UserInfoManager.getInstance().parseUserInfo(ActiveState.ONEKEY, result);
            VvmManager.getInstance().start();
            VvmManager.getInstance().getCallForwardManager().parseResponse(result);
            what = 17;
            AppHelper.setLastVersion(AppUtils.getInstalledVersionName(manager.context));
            AppHelper.setLastChannel(AppUtils.getChannel(manager.context));
            AppHelper.setSerialId(b_2.l(manager.context));
        } else {
            what = 18;
        }
        handler.sendEmptyMessage(what);
    }
}
