/*
 * Answers a JavaScript confirm dialog's positive button: it dismisses the dialog, then confirms
 * the held JsResult so the page's confirm() returns true.
 */
package com.obrorio.ui.fragment;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmJsClickListener implements DialogInterface.OnClickListener {

    private JsResult result;

    ConfirmJsClickListener(HelpWebChromeClient client, JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.result.confirm();
    }
}
