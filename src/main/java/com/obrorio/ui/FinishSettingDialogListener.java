/*
 * Dismisses the dialog when one of its buttons is pressed, then ends the settings screen with
 * RESULT_OK so that the screen which started it sees success.
 */
package com.obrorio.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishSettingDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    private SettingActivity activity;
    FinishSettingDialogListener(SettingActivity instance)
    {
        activity = instance;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        // The caller receives a success result before the activity closes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
