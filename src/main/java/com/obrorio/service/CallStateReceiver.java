/*
 * Reacts to phone call state broadcasts for IncomingCallService by reading and writing that
 * service's fields directly. A ringing state marks the service active and hands it the caller
 * number. Going off-hook records the time and hides the call dialog. Returning to idle flags short
 * calls, re-shows or dismisses the dialog, and runs the missed-call forwarding check after a ring.
 */
package com.obrorio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.b_2;
import android.telephony.TelephonyManager;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AppHelper;

/**
 * 通话状态变化接受者
 */
final class CallStateReceiver extends BroadcastReceiver {

    /**
     * Owning service whose telephonyManager, active, lastEventTime and callDialog fields this
     * receiver changes; they are the only state carried between broadcasts.
     */
    private IncomingCallService service;

    CallStateReceiver(IncomingCallService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent){
        AppLogger.verbose("onReceive:" + intent.getAction());
        // Nothing happens when b_2.h(context) is true, or for the outgoing-call broadcast, so only
        // call state changes reach the switch.
        if (b_2.h(context) || intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            return;
        }
        int state;
        service.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is read from TelephonyManager rather than from the intent, so the switch sees
        // the state current when the broadcast is handled.
        state = service.telephonyManager.getCallState();

        AppLogger.info("CALL_STATE_RINGING 1 CALL_STATE_OFFHOOK 2 CALL_STATE_IDLE 0 state " + state);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                service.active = true;
                String number = intent
                        .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                AppLogger.info("number " + number);

                IncomingCallService.onIncomingCall(service, number);
                break;

            // The off-hook time set here is what the idle branch measures a call's length against.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                service.lastEventTime = System.currentTimeMillis();
                if (service.callDialog != null && AppHelper.isShowIncomingCallDialog()) {
                    service.callDialog.hide();
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                if (service.callDialog != null) {
                    if (service.lastEventTime != 0) {
                        // calls picked up less than 31 seconds ago count as short
                        if (System.currentTimeMillis() - service.lastEventTime < 31000) {
                            service.callDialog.setShortCall(true);
                        }
                        service.lastEventTime = 0;
                    }
                    if (AppHelper.isShowIncomingCallDialog()) {
                        service.callDialog.hide();
                        service.callDialog.show();
                    } else {
                        service.callDialog.dismiss();
                    }
                    // The dialog is shown again or dismissed before null is passed to
                    // clearCallDialog.
                    IncomingCallService.clearCallDialog(service, null);
                }
                AppLogger.info("isRinging " + service.active);
                // active is not cleared on OFFHOOK, so a call that rang and was then answered also
                // reaches this check when it ends; a call that never rang does not.
                if (service.active) {
                    service.active = false;
                    IncomingCallService.checkMissCallForward(service);
                }
                break;
        }

    }

}
