package com.obrorio.task;

import android.content.Context;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.ApiUrls;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态密码登录线程 (/smspwdcheck100)。
 * The number and the dynamic password go in the signed "vvm" header as uid and pwd, the device
 * info XML is the encrypted body, and the decrypted XML answer carries result, des, locktype and
 * the user tags. On result 0 the account is stored as DYNAMIC and started the way the one-key
 * login (contact/LoginRequestThread) does; any other result, and 404 for a failed request, goes
 * to onLoginResult.
 */
public final class LoginRequest extends Thread {

    public interface LoginResultListener {
        void onLoginResult(int result, String message, int lockType);

        void onLoginSuccess();
    }

    private Context context;
    private String account;
    private String password;
    private LoginResultListener listener;

    public LoginRequest(Context context, String account, String password, LoginResultListener listener) {
        this.context = context.getApplicationContext();
        this.account = account;
        this.password = password;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String xml = null;
        try {
            Map<String, String> params = new HashMap<>(UserInfoManager.getInstance().getParams());
            params.put("uid", account);
            params.put("pwd", password);
            xml = b_2.request(ApiUrls.smsPwdCheckUrl, params, DeviceInfoUploader.buildDeviceInfo(context).toXml());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.info("smspwdcheck result " + xml);
        if (TextUtils.isEmpty(xml)) {
            AnalyticsTracker.loginByDynamic("404");
            listener.onLoginResult(404, "", -1);
            return;
        }

        List<String> tags = new ArrayList<>();
        tags.add("result");
        tags.add("des");
        tags.add("locktype");
        Map<String, String> values = b_2.b(xml, tags);
        String result = values.get("result");
        AnalyticsTracker.loginByDynamic(result);
        if ("0".equals(result)) {
            UserInfoManager.getInstance().parseUserInfo(ActiveState.DYNAMIC, xml);
            VvmManager.getInstance().getCallForwardManager().parseResponse(xml);
            VvmManager.getInstance().start();
            AppHelper.setLastVersion(AppUtils.getInstalledVersionName(context));
            AppHelper.setLastChannel(AppUtils.getChannel(context));
            listener.onLoginSuccess();
        } else {
            listener.onLoginResult(parseInt(result, -1), values.get("des"), parseInt(values.get("locktype"), -1));
        }
    }

    private static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
