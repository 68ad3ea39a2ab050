/*
 * Action callback whose only effect is starting CallForwardActivity from the context given at
 * construction.
 */
package com.obrorio.ui.dialog;

import android.content.Context;

import com.obrorio.ui.CallForwardActivity;

final class OpenCallForwardAction implements OnActionCallback {

    private Context context;

    OpenCallForwardAction(Context context) {
        this.context = context;
    }

    @Override
    public final void onAction() {
        CallForwardActivity.start(this.context);
    }
}
