package com.obrorio.contact;

import android.os.Handler;
import android.os.Looper;

final class LoginCallback implements SmsSender.SmsCallback {

    private OneKeyLoginManager manager;

    private OneKeyLoginManager.OnLoginResultListener listener;

    private String sessionId;

    LoginCallback(OneKeyLoginManager manager, OneKeyLoginManager.OnLoginResultListener listener, String sessionId) {
        this.manager = manager;
        this.listener = listener;
        this.sessionId = sessionId;
    }

    @Override
    public final void onResult(int code, String reason) {
        if (code != 1) {
            listener.onLoginResult(code, reason);
        } else {
            Handler handler = new LoginRetryHandler(this.manager, Looper.getMainLooper(), listener,
                    sessionId);
            handler.postDelayed(new LoginRetryTask(this.manager, sessionId, handler), 2000);
        }
    }

}
