/*
 * Dialog button handler that closes the dialog and does nothing else.
 */
package com.obrorio.ui.adapter;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(final GreetingBindContactsAdapter.ViewHolder viewHolder) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
