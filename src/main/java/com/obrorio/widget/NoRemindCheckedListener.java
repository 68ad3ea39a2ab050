/*
 * Copies the no-remind check box state of the call-confirmation dialog into
 * MessageInputView.dontRemind on every change, where ConfirmCallClickListener reads it.
 */
package com.obrorio.widget;

import android.widget.CompoundButton;

final class NoRemindCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private MessageInputView input;

    NoRemindCheckedListener(MessageInputView speaker) {
        input = speaker;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        input.dontRemind = isChecked;
    }

}
