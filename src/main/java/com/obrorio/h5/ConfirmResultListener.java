/*
 * Positive button for H5WebChromeClient.onJsConfirm. It closes the dialog and confirms the
 * JsResult, so the page's confirm() call returns true; the client argument is not kept.
 */
package com.obrorio.h5;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmResultListener implements DialogInterface.OnClickListener {
    private JsResult result;

    ConfirmResultListener(H5WebChromeClient client, JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        result.confirm();
    }
}
