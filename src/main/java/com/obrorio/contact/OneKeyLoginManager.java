package com.obrorio.contact;

import android.content.Context;

import android.support.v4.app.b_2;
import com.obrorio.util.AppUtils;
import com.obrorio.util.SignUtil;

import java.util.UUID;

public final class OneKeyLoginManager {

    Context context;

    int     retryCount = 0;

    public OneKeyLoginManager(Context context) {
        this.context = context;
    }

    public interface OnLoginResultListener {
        void onLoginResult(int code, String msg);
    }

    public final void login(OnLoginResultListener listener) {
        StringBuilder builder = new StringBuilder();
        builder.append(b_2.k(context)).append("_").append(
                b_2.l(context)).append("_,").append(
                UUID.randomUUID().toString().replace("-", ""));
        String sessionId = SignUtil
                .sign((builder.toString().replace("_", "")));
        builder.append("_11_1_").append(AppUtils.getChannel(context)).append("_0000_")
                .append(AppUtils.getInstalledVersionName(context));
        String threeNetsMsg = builder.toString();
        new SmsSender(context).send("" + threeNetsMsg,
                new LoginCallback(this, listener, sessionId));
    }
}
