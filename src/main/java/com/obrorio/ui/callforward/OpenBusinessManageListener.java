/*
 * Logs an analytics event with code 4, then opens BusinessManageActivity from the item's context.
 */
package com.obrorio.ui.callforward;

import android.content.Intent;

import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.ui.dialog.OnActionCallback;
import com.obrorio.util.AnalyticsTracker;

final class OpenBusinessManageListener implements OnActionCallback {

    private GreetingItemView view;

    OpenBusinessManageListener(GreetingItemView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        AnalyticsTracker.goToBusinessUi(4);
        this.view.getContext().startActivity(new Intent(this.view.getContext(), BusinessManageActivity.class));
    }
}
