/*
 * Negative button for H5WebChromeClient.onJsConfirm. It closes the dialog and cancels the
 * JsResult, so the page's confirm() call returns false.
 */
package com.obrorio.h5;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelResultListener implements DialogInterface.OnClickListener {

    private JsResult result;

    CancelResultListener(H5WebChromeClient client, JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        result.cancel();
    }
}
