/*
 * Chooses what follows a loaded contextual model: a call-forward screen, the model picker
 * activity, or IncomingCallService.onContextualModelLoaded to apply the change. The current model
 * is read before any branch so the old one can be passed on. Each screen launch first collapses
 * the status bar.
 */
package com.obrorio.service;

import android.content.Intent;

import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.ui.CallForwardActivity;
import com.obrorio.ui.ContextualModelActivity;

final class ContextualModelCallback implements ContextualManager.ModelCallback {
    private IncomingCallService callService;
    private ContextualManager contextualManager;
    private int forwardType;
    
    ContextualModelCallback(IncomingCallService inCallService,
            ContextualManager manager, int type) {
        this.callService = inCallService;
        this.contextualManager = manager;
        this.forwardType = type;
    }
    
    @Override
    public void onModelLoaded(ContextualModel model) {
        ContextualModel oldModel = contextualManager.getCurrentModel();
        CallForward callForward = VvmManager.getInstance().getCallForwardManager();
        // If no forwarding mode is on and the model is not selected, the else branch opens the
        // call-forward screen with argument 1.
        if (callForward.isUnreachable() || callForward.isMissedCallEnabled()
                || callForward.isDndEnabled() || model.isSelected()) {
            // Example: forwardType 2 with unreachable off and an unselected model opens the
            // call-forward screen with 2. If unreachable is on, the next checks decide instead.
            if(forwardType == 2
                    && !callForward.isUnreachable() && !model.isSelected()) {
                IncomingCallService.collapseStatusBar(callService);
                CallForwardActivity.start(callService, 2);
            } else if (!UserInfoManager.getInstance().isOneKey()
                    && !model.isSelected()) {
                IncomingCallService.collapseStatusBar(callService);
                Intent intent = new Intent(callService, ContextualModelActivity.class);
                intent.putExtra(ContextualModelActivity.EXTRA_FROM_SERVICE, true);
                // CLEAR_TOP with NEW_TASK lets a service context start the activity and drops any
                // activities above an existing picker instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                callService.startActivity(intent);
            } else {
                IncomingCallService.onContextualModelLoaded(
                        callService, contextualManager, oldModel, forwardType, model);
            }
        } else {
            IncomingCallService.collapseStatusBar(callService);
            CallForwardActivity.start(callService, 1);
        }
    }
}
