/*
 * Closes the alert dialog built by H5WebChromeClient.onJsAlert; that method has already confirmed
 * the JsResult, so nothing else happens here.
 */
package com.obrorio.h5;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener {

    AlertDismissListener(H5WebChromeClient client) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
