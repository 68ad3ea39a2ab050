/*
 * Logs an analytics event with code 5, then opens BusinessManageActivity from the item's context.
 */
package com.obrorio.ui.callforward;

import android.content.Intent;

import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.ui.dialog.OnActionCallback;
import com.obrorio.util.AnalyticsTracker;

final class OpenBusinessManageSecondaryListener implements OnActionCallback {

    private GreetingItemView view;

    OpenBusinessManageSecondaryListener(GreetingItemView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        AnalyticsTracker.goToBusinessUi(5);
        this.view.getContext().startActivity(new Intent(this.view.getContext(), BusinessManageActivity.class));
    }
}
