/*
 * Runs the first step of password login. It calls b_2.d with the phone number and parses the reply
 * for its result and resultmsg fields. On result "0" it signs the password and starts the login
 * thread; any failure goes to the fragment's handler as message 12.
 */
package com.obrorio.ui;

import android.os.Message;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.SignUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PassActivateRunnable implements Runnable {
    private LoginByPassFragment fragment;
    private String phoneNumber;
    private String password;

    PassActivateRunnable(LoginByPassFragment loginByPassFragment, String str, String str2) {
        this.fragment = loginByPassFragment;
        this.phoneNumber = str;
        this.password = str2;
    }

    @Override
    public final void run() {
        String activate = b_2.d(this.phoneNumber);
        AppLogger.info("activateResult " + activate);
        // For an empty or null reply, message 12 carries no object, while the parsed-failure path
        // below attaches resultmsg.
        if (TextUtils.isEmpty(activate)) {
            this.fragment.getHandler().sendEmptyMessage(12);
            return;
        }
        List<String> arrayList = new ArrayList<>();
        arrayList.add("result");
        arrayList.add("resultmsg");
        Map parseResponse = b_2.b(activate, arrayList);
        AppLogger.info("resultMap " + parseResponse);
        if ("0".equals(parseResponse.get("result"))) {
            // Underscores are stripped before signing; for example, "ab_c_d" is signed as "abcd".
            String sign = SignUtil.sign(this.password.replace("_", ""));
            AppLogger.info("key generated");
            // The login thread is started from the thread running this, not on the UI thread.
            LoginByPassFragment.startLoginThread(this.fragment, sign);
            return;
        }
        Message message = this.fragment.getHandler().obtainMessage(12, parseResponse.get("resultmsg"));
        this.fragment.getHandler().sendMessage(message);
    }
}
