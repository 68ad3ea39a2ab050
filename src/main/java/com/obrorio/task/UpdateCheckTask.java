package com.obrorio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.b_2;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

import java.util.Date;
import java.util.Map;

/**
 * 检测新版本，结果通过handler返回：202 有新版本（obj为版本信息Map），203 已是最新版本，
 * 204 必须升级（obj为版本信息Map），700 检测失败（网络或超时）。
 * The query is the same as receiver/UpdateCheckTask's; the version map has the keys Url, SoftVer
 * and MustUpVerCode. The day of the check and the forced version are stored for MainActivity.
 */
public final class UpdateCheckTask implements Runnable {

    private Context context;
    private Handler handler;

    public UpdateCheckTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> updateInfo = null;
        try {
            updateInfo = b_2.h(b_2.a(this.context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.info("updateInfo " + updateInfo);
        if (updateInfo == null) {
            handler.sendEmptyMessage(700);
            return;
        }

        AppHelper.putInt("last_check_day", new Date().getDate());
        if (updateInfo.isEmpty()) {
            handler.sendEmptyMessage(203);
            return;
        }

        String mustUpdateVersion = updateInfo.get("MustUpVerCode");
        if (mustUpdateVersion != null) {
            AppHelper.putString("force_update_version", mustUpdateVersion);
        }
        // True when the installed version code is lower than MustUpVerCode.
        boolean mustUpdate = AppUtils.isVersionLower(AppUtils.getVersionCode(this.context), mustUpdateVersion);
        AppLogger.info("isMustUpdate " + mustUpdate);

        Message message = handler.obtainMessage(mustUpdate ? 204 : 202);
        message.obj = updateInfo;
        handler.sendMessage(message);
    }
}
