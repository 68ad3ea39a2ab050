/*
 * Dialog button handler that dismisses the dialog, calls AnalyticsTracker.goToBusinessUi with 10,
 * and opens the business management screen.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.util.AnalyticsTracker;

final class OpenBusinessDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        AnalyticsTracker.goToBusinessUi(10);
        // The guide activity is not finished, so it stays beneath the new screen.
        activity.startActivity(new Intent(activity, BusinessManageActivity.class));
    }

    private AutoMsgGuideActivity activity;
    OpenBusinessDialogListener(AutoMsgGuideActivity instance)
    {
        activity = instance;
    }
}
