/*
 * Dialog action passed in by H5Fragment.showTip. It reports goToBusinessUi with 4, then opens
 * BusinessManageActivity from the fragment's activity, which must still be attached.
 */
package com.obrorio.h5;

import android.content.Intent;

import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.ui.dialog.OnActionCallback;
import com.obrorio.util.AnalyticsTracker;

final class BusinessManageCallback implements OnActionCallback {

    private H5Fragment fragment;

    BusinessManageCallback(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        AnalyticsTracker.goToBusinessUi(4);
        fragment.getActivity().startActivity(new Intent(fragment.getActivity(), BusinessManageActivity.class));
    }
}
