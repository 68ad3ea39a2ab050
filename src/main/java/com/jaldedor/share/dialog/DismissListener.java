/*
 * Once the share dialog is dismissed, drops its stored context so it no longer holds the activity
 * it was built with.
 */
package com.jaldedor.share.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener
{
    private ShareDialog dialog;

    DismissListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        this.dialog.context = null;
    }
}
