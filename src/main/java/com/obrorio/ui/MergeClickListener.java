/*
 * Merge button listener. It dismisses the confirmation and saves the greeting for the activity
 * held by its GreetingBindCallback, accepting the merge.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class MergeClickListener implements DialogInterface.OnClickListener {
    private GreetingBindCallback parent;

    MergeClickListener(GreetingBindCallback bindCallback) {
        parent = bindCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        //保存问候语设置
        ChangeGreetingActivity.saveGreeting(parent.activity);
    }
}
