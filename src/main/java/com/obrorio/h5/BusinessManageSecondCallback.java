/*
 * Dialog action passed in by H5Fragment.setVox when authority 7 is missing. It reports
 * goToBusinessUi with 5, then opens BusinessManageActivity from the fragment's current activity.
 */
package com.obrorio.h5;

import android.content.Intent;

import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.ui.dialog.OnActionCallback;
import com.obrorio.util.AnalyticsTracker;

final class BusinessManageSecondCallback implements OnActionCallback {

    private H5Fragment fragment;

    BusinessManageSecondCallback(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        AnalyticsTracker.goToBusinessUi(5);
        fragment.getActivity().startActivity(new Intent(fragment.getActivity(), BusinessManageActivity.class));
    }
}
