package com.obrorio.contact;

import android.os.Handler;

final class LoginRetryTask implements Runnable {

    private OneKeyLoginManager manager;

    private String sessionId;

    private Handler handler;

    LoginRetryTask(OneKeyLoginManager manager, String sessionId, Handler handler) {
        this.manager = manager;
        this.sessionId = sessionId;
        this.handler = handler;
    }

    @Override
    public final void run() {
        new LoginRequestThread(this.manager, sessionId, this.handler).start();
    }

}
