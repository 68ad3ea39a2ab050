package com.obrorio.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.util.AnalyticsTracker;

final class LoginRetryHandler extends Handler {

    private OneKeyLoginManager manager;

    private OneKeyLoginManager.OnLoginResultListener listener;

    private String sessionId;

    LoginRetryHandler(OneKeyLoginManager manager, Looper looper, OneKeyLoginManager.OnLoginResultListener listener, String sessionId) {
        super(looper);
        this.manager = manager;
        this.listener = listener;
        this.sessionId = sessionId;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                this.manager.retryCount = 0;
                AppLogger.verbose("");
                if (listener != null) {
                    listener.onLoginResult(1, "");
                }
                AnalyticsTracker.loginByOnekey("");
                break;
            case 18:
                if (this.manager.retryCount > 14) {
                    AppLogger.verbose("");
                    this.manager.retryCount = 0;
                    UserInfoManager.getInstance().setActiveState(ActiveState.FAILURE.getCode());
                    if (listener != null) {
                        listener.onLoginResult(2, "");
                    }
                    AnalyticsTracker.loginByOnekey("");
                    break;
                }
                OneKeyLoginManager manager = this.manager;
                manager.retryCount = manager.retryCount + 1;
                AppLogger.verbose("" + this.manager.retryCount + "");
                Handler handler = new LoginRetryHandler(this.manager, Looper.getMainLooper(),
                        listener, sessionId);
                handler.postDelayed(new LoginRetryTask(this.manager, sessionId, handler), 2000);
                break;
            default:
                break;
        }
    }

}
