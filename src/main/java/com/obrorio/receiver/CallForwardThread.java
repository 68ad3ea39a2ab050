/*
 * Thread that turns on missed-call forwarding through the CallForward of the OpenMainClickListener
 * that started it.
 */
package com.obrorio.receiver;

final class CallForwardThread extends Thread {
    private OpenMainClickListener parent;

    CallForwardThread(OpenMainClickListener callForward) {
        this.parent = callForward;
    }

    @Override
    public final void run() {
        this.parent.callForward.setMissedCallForward(Boolean.valueOf(true));
    }
}
