/*
 * Closes the share dialog when the view it is attached to, the cancel text, is tapped.
 */
package com.jaldedor.share.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    private ShareDialog dialog;

    DismissClickListener(ShareDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
