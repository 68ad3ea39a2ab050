/*
 * Answers a JavaScript confirm dialog's negative button: it dismisses the dialog, then cancels the
 * held JsResult so the page's confirm() returns false.
 */
package com.obrorio.ui.fragment;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelJsClickListener implements DialogInterface.OnClickListener {

    private JsResult result;

    CancelJsClickListener(HelpWebChromeClient client, JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.result.cancel();
    }
}
