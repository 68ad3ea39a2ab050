/*
 * Second step of password login, run on its own thread. It calls b_2.d with the phone number and
 * the device id from DeviceInfoUploader, then parses the reply. On result "0" the raw reply is
 * stored as PASS user info and as call-forward data before message 11 is sent. Otherwise the
 * handler gets message 2 with resultmsg, or message 12 when the reply is empty.
 */
package com.obrorio.ui;

import android.os.Message;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.task.DeviceInfoUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PassLoginThread extends Thread {
    private LoginByPassFragment fragment;
    private String phoneNumber;

    PassLoginThread(LoginByPassFragment loginByPassFragment, String str) {
        this.fragment = loginByPassFragment;
        this.phoneNumber = str;
    }

    @Override
    public final void run() {
        String queryActive = b_2.d(this.phoneNumber, DeviceInfoUploader.buildDeviceInfo(this.fragment.getActivity()).getDeviceId());
        AppLogger.info("queryActive " + queryActive);
        if (!TextUtils.isEmpty(queryActive)) {
            List<String> arrayList = new ArrayList<>();
            arrayList.add("result");
            arrayList.add("resultmsg");
            Map<String, String> parseResponse = b_2.b(queryActive, arrayList);
            if ("0".equals(parseResponse.get("result"))) {
                // Both parsers run before message 11 is sent, so the handler sees the updated user
                // and call-forward state.
                UserInfoManager.getInstance().parseUserInfo(ActiveState.PASS, queryActive);
                new CallForwardImpl(this.fragment.getActivity()).parseResponse(queryActive);
                this.fragment.getHandler().sendEmptyMessage(11);
                return;
            }
            Message message = this.fragment.getHandler().obtainMessage(2, parseResponse.get("resultmsg"));
            this.fragment.getHandler().sendMessage(message);
            return;
        }
        this.fragment.getHandler().sendEmptyMessage(12);
    }
}
