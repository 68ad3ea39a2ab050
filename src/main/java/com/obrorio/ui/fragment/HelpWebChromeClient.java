/*
 * Shows the page's JavaScript alert and confirm calls as CustomDialog dialogs in the WebFragment's
 * activity. Both handlers return true, which tells the WebView that the app shows the dialog
 * itself.
 */
package com.obrorio.ui.fragment;

import android.app.Dialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.ui.dialog.CustomDialog;

final class HelpWebChromeClient extends WebChromeClient {

    private WebFragment fragment;

    HelpWebChromeClient(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        AppLogger.info("url:%s,message:%s", url, message);

        Dialog dialog = new CustomDialog.Builder(this.fragment.getActivity())
                .setTitleRes(R.string.dialog_default_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_positive, new DismissClickListener(this))
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The alert is confirmed right after the dialog is shown, so the page's script resumes
        // while the dialog is still open; its button only dismisses it.
        result.confirm();

        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        AppLogger.info("url:%s,message:%s", url, message);

        Dialog dialog = new CustomDialog.Builder(this.fragment.getActivity())
                .setTitleRes(R.string.dialog_default_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_positive, new ConfirmJsClickListener(this, result))
                .setNegativeButton(R.string.dialog_negative, new CancelJsClickListener(this, result))
                .create();
        // The confirm dialog cannot be cancelled, so only one of its two buttons resolves the
        // JsResult, and the page's confirm() waits until then.
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }
}
