package com.obrorio.ui;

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
        // -1 is RESULT_OK, so the caller receives a success result before the activity closes.
        activity.setResult(-1);
        activity.finish();
    }
}
