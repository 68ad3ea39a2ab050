/*
 * Dialog button handler that dismisses the dialog and calls AnalyticsTracker.logout with false.
 * Nothing else changes.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class SettingDialogNoListener
        implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        AnalyticsTracker.logout(false);
    }

    SettingDialogNoListener(SettingActivity settingactivity)
    {

    }
}
