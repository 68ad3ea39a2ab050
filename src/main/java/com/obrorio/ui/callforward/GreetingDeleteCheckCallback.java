/*
 * Receives the server's list of greeting-to-contact bindings before a delete and asks the user to
 * confirm with a message suited to the greeting. A failed response only shows the disconnect
 * toast. Otherwise the text is the current-greeting message when this greeting's file id equals
 * the manager's current greeting id. When any binding names this file id, the fixed bound-contacts
 * message is used, and otherwise the plain delete message. The confirm button passes this callback
 * to ConfirmDeleteDialogListener, which reads fragment and greeting from it.
 */
package com.obrorio.ui.callforward;

import com.obrorio.R;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;
import com.obrorio.ui.dialog.CustomDialog;

import java.util.Iterator;
import java.util.List;

final class GreetingDeleteCheckCallback extends
        ResponseSubscriber<List<GreetingBindContacts>> {

    final CustomGreetingFragment fragment;
    final Greeting greeting;

    GreetingDeleteCheckCallback(CustomGreetingFragment greetingFragment,
                                Greeting greeting) {
        this.fragment = greetingFragment;
        this.greeting = greeting;
    }

    @Override
    public final void handleResult(
            VResponse<List<GreetingBindContacts>> listVResponse) {
        if (!listVResponse.isSuccess()) {
            this.fragment.showToastRes(R.string.toast_network_disconnect);
        } else {
            String desc = this.fragment.getResources().getString(R.string.content_dialog_deletestring);
            // The current-greeting test uses case-sensitive equals, while the binding match below
            // ignores case. Ids that differ only in case therefore count as bound but not as
            // current.
            if (!this.greeting.getFileID().equals(this.fragment.callForwardManager.getCurrentGreeting().getFileID())) {
                Iterator<GreetingBindContacts> iterator = listVResponse.getData().iterator();
                // Stops at the first matching binding; an empty list keeps the plain message.
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    } else if (iterator.next().getGreetingId().equalsIgnoreCase(greeting.getFileID())) {
                        desc = "删除所选录音后，该条应答语对应的指定号码设置将被取消,是否删除？";
                        break;
                    }
                }
            } else {
                desc = this.fragment.getResources().getString(R.string.content_dialog_curdeletestring);
            }

            new CustomDialog.Builder(this.fragment.getActivity())
                    .setTitleRes(R.string.dialog_menu_title)
                    .setMessage(desc)
                    .setPositiveButton(R.string.dialog_positive,
                            new ConfirmDeleteDialogListener(this))
                    .setNegativeButton(R.string.dialog_negative,
                            new CancelDeleteDialogListener(this)).create()
                    .show();
        }
    }
}
