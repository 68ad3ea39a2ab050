/*
 * Dialog button handler that only dismisses the dialog. The activity passed to the constructor is
 * not stored.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class DismissDialogListener2
        implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    DismissDialogListener2(AutoMsgGuideActivity automsgguideactivity)
    {
    }
}
