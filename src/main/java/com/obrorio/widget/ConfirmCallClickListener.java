/*
 * Positive-button handler of the call-confirmation dialog. It closes the dialog, turns the call
 * tip setting off when the no-remind box was checked, then passes the activity and the contact's
 * number to b_2.b.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

import com.obrorio.util.AppHelper;

final class ConfirmCallClickListener implements DialogInterface.OnClickListener {

    private MessageInputView input;

    ConfirmCallClickListener(MessageInputView speaker) {
        this.input = speaker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (input.dontRemind) {
            AppHelper.setCallTip(false);
        }
        android.support.v4.app.b_2.b(input.activity, input.contact.phoneNumber);
    }

}
