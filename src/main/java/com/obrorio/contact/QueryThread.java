/*
 * Runs one poll off the main thread: passes phone to b_2.e, and if that returns non-empty text for
 * which b_2.g(result, "result") is "0", sends what 17 carrying b_2.g(result, "phone"); otherwise
 * sends 18, which SwitchHandler treats as a retry.
 */
package com.obrorio.contact;

import android.os.Handler;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;

final class QueryThread extends Thread {
    
    private String phone;
    private Handler handler;
    
    QueryThread(OneKeySwitcher owner, String phone, Handler handler) {
        super();
        // Receives the owner's token from PollRunnable.
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public final void run() {
        String result = b_2.e(phone);
        AppLogger.info("result " + result);
        if (!TextUtils.isEmpty(result) && b_2.g(result, "result").equals("0")) {
            String number = b_2.g(result, "phone");
            handler.sendMessage(handler.obtainMessage(17, number));
        } else {
            handler.sendEmptyMessage(18);
        }
    }
}
