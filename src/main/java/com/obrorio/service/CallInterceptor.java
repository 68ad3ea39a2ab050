/*
 * Decides whether to end an incoming call once the number's mark lookup completes. The checks run
 * in a fixed order: the blacklist first (code 3), then the current contextual model's rule (code
 * 4), then an intercept-type mark on a number that is not from contacts (code 5). The first match
 * ends the call and records an analytics event. If none matches, the call continues.
 */
package com.obrorio.service;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contextual.ContextualManager;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.data.model.MarkedNumber;
import com.obrorio.util.AnalyticsTracker;

final class CallInterceptor implements NumberMarkManager.MarkCallback {
    
    private IncomingCallService callService;
    private String phoneNumber;
    private boolean fromContact;
    
    CallInterceptor(IncomingCallService inCallService, String number,
            boolean contact) {
        this.callService = inCallService;
        this.phoneNumber = number;
        this.fromContact = contact;
    }
    
    @Override
    public void onResult(MarkedNumber number) {
        ContextualManager manager = ContextualManager.getInstance(callService);
        ContextualModel model = manager.getCurrentModel();
        // The blacklist and model checks run even when the lookup returned null; a null
        // MarkedNumber only skips the last check.
        if (BlacklistManager.getInstance().loadBlacklist().contains(phoneNumber)) {
            AppLogger.info("黑名单号码 挂断！");
            AnalyticsTracker.telIntercept(1, "", "");
            IncomingCallService.endCall(callService, phoneNumber, 3);
        } else if (model != null && manager.shouldInterceptCall(phoneNumber, model)) {
            AppLogger.info("情景模式开启 挂断！" + model);
            AnalyticsTracker.telIntercept(1, "", model.getName());
            IncomingCallService.endCall(callService, phoneNumber, 4);
        } else if (number != null && NumberMarkManager.getInstance().isInterceptType(number.getMark().getTypeId()) && !fromContact) {
            AppLogger.info("标记号码，非联系人 挂断！");
            AnalyticsTracker.telIntercept(1, number.getMark().getTypeName(), "");
            IncomingCallService.endCall(callService, phoneNumber, 5);
        }
    }
}
