/*
 * Receives broadcasts whose action equals the IncomingCallService class name and dispatches on
 * their int type extra, which defaults to 0 when absent. Intents with any other action are only
 * logged. The contextual manager and current model are looked up before dispatch for every type,
 * though only some branches use them.
 */
package com.obrorio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.util.AppHelper;

final class IncomingCallReceiver extends BroadcastReceiver {
    private IncomingCallService callService;

    IncomingCallReceiver(IncomingCallService inCallService) {
        this.callService = inCallService;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        AppLogger.info("onReceive");
        if (intent != null) {
            AppLogger.info("onReceive " + intent.getAction());
        }
        if ("com.obrorio.service.IncomingCallService".equals(intent.getAction())) {
            int type = intent.getIntExtra("type", 0);
            ContextualManager manager = ContextualManager.getInstance(callService);
            ContextualModel current = manager.getCurrentModel();
            AppLogger.info("type " + type + " model " + current);
            // Types 11, 10 and 12 are handled locally without the network check. Every other type
            // needs connectivity and no setting in progress before reaching switchContextualModel.
            if (type == 11) {
                // Type 11 turns off the contextual-model notification preference and then redraws
                // the notification so it reflects that setting.
                AppHelper.putBoolean("show_contextual_model_notification", false);
                callService.refreshNotification();
            } else if (type == 10) {
                // Type 10 announces the end with the current model's name only if a model is set,
                // but resets on the server either way.
                if (current != null) {
                    IncomingCallService.notifyCallEnded(callService, current.getName());
                }
                manager.resetOnServer();
            } else if (type == 12) {
                callService.refreshNotification();
            } else if (!android.support.v4.app.b_2.d(callService)) {
                Toast.makeText(callService, R.string.toast_network_disconnect, 0).show();
            } else if (callService.settingInProgress) {
                Toast.makeText(callService, "正在提交数据，请稍后操作", 0).show();
            } else {
                // Example: an intent without the extra gives type 0; with b_2.d true and no
                // setting in progress, it reaches switchContextualModel with 0.
                IncomingCallService.switchContextualModel(callService, type);
            }
        }
    }
}
