/*
 * Response handler for the greeting bind lookup. On success it checks whether any returned binding
 * uses the id of activity.selectedGreeting. If one does, a dialog warns that the numbers bound to
 * it would be merged: its cancel button only dismisses, and its merge button saves. If none does,
 * the greeting is saved at once through ChangeGreetingActivity.saveGreeting. A failed response
 * shows its message.
 */
package com.obrorio.ui;

import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;
import com.obrorio.ui.dialog.CustomDialog;

import java.util.List;

final class GreetingBindCallback
        extends ResponseSubscriber<List<GreetingBindContacts>> {
    /**
     * Package-private so MergeClickListener can pass it to saveGreeting.
     */
    final ChangeGreetingActivity activity;

    GreetingBindCallback(ChangeGreetingActivity act) {
        activity = act;
    }

    @Override
    public final void handleResult(
            VResponse<List<GreetingBindContacts>> response) {
        if (response.isSuccess()) {
            //检查设定的问候语是否已是绑定状态
            List<GreetingBindContacts> greetingBindContacts
                    = response.getData();
            for (GreetingBindContacts contacts : greetingBindContacts) {
                // Ids are compared ignoring case. The first match opens the dialog and returns, so
                // later entries are not checked and at most one dialog shows.
                if (contacts.getGreetingId().equalsIgnoreCase(
                        activity.selectedGreeting.getGreetingId())) {
                    new CustomDialog.Builder(activity)
                            .setMessage(
                                    "您选中的应答语已指定了其他的号码，更换后此应答语之前已指定的号码将" +
                                            "会与当" +
                                            "前指定的号码合并，请确定是否进行更换？")
                            .setNegativeButton("取消", new CancelClickListener
                                    (GreetingBindCallback.this))
                            .setPositiveButton("合并", new MergeClickListener
                                    (GreetingBindCallback.this))
                            .create().show();
                    return;
                }
            }

            //保存问候语设置
            ChangeGreetingActivity.saveGreeting(activity);
        } else {
            activity.showMessage(response.getMsg());
        }
    }
}
