/*
 * A dialog button listener that only dismisses the dialog, whichever button was clicked.
 */
package com.obrorio.ui.assiststant;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(SendEmailActivity activity) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
