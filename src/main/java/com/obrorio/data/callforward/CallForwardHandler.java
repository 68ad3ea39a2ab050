/*
 * Delivers change notices on the looper it was built with, which CallForwardImpl sets to the main
 * looper. Every message, whatever its content, posts the owning CallForwardImpl to the default
 * EventBus, after first starting IncomingCallService when the account's active state is ONEKEY.
 */
package com.obrorio.data.callforward;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.service.IncomingCallService;

import org.greenrobot.eventbus.EventBus;

final class CallForwardHandler extends Handler {

    private CallForwardImpl owner;

     CallForwardHandler(CallForwardImpl owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (UserInfoManager.getInstance().getActiveState() == ActiveState.ONEKEY) {
            owner.context.startService(new Intent(owner.context, IncomingCallService.class));
        }
        EventBus.getDefault().post(owner);
    }
}
