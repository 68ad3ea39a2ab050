/*
 * WebChromeClient for H5Fragment's WebView. It shows JS alert and confirm as CustomDialogs on the
 * fragment's activity. It forwards the page title to the host when no title was given. It marks
 * console messages as handled.
 */
package com.obrorio.h5;

import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.ui.dialog.CustomDialog;

final class H5WebChromeClient extends WebChromeClient {

    private H5Fragment fragment;

    H5WebChromeClient(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        final Dialog dialog = new CustomDialog.Builder(fragment.getActivity())
                .setTitleRes(R.string.dialog_default_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_positive, new AlertDismissListener(this))
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        final Dialog dialog = new CustomDialog.Builder(fragment.getActivity())
                .setTitleRes(R.string.dialog_default_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_positive,
                        new ConfirmResultListener(this, result))
                .setNegativeButton(R.string.dialog_negative,
                        new CancelResultListener(this, result))
                .create();
        // Not cancelable, so back and outside taps can't close it without resolving the JsResult.
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        AppLogger.info("mTitle " + fragment.title + " title " + title);
        if (fragment.getActivity() != null && fragment.getActivity() instanceof H5Activity
                &&TextUtils.isEmpty(fragment.title))
            fragment.setActivityTitle(title);
    }

    /**
     * Returning true marks the message as handled, so the WebView does not log it itself.
     */
    @Override public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);
        return true;
    }
}
