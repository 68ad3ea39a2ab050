/*
 * Controls navigation and load feedback for WebFragment's WebView. Link clicks are routed by the
 * fragment's uploadAccount and pass flags. Page start and finish show and hide the loading dialog
 * and refresh the back and forward buttons. Load errors swap the WebView for the broken view. The
 * api field is created lazily from the first WebView seen and reused afterwards.
 */
package com.obrorio.ui.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.util.performance.OneapmWebViewClientApi;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.h5.UrlActionHandler;

final class HelpWebViewClient extends WebViewClient {

    private WebFragment fragment;
    private OneapmWebViewClientApi api;

    HelpWebViewClient(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (null == this.api) {
            this.api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
        }
        // When api.shouldOverrideUrlLoading returns true, this callback does nothing else.
        if (!this.api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url)) {
            AppLogger.info("shouldOverrideUrlLoading url " + url
                    + " isUploadAccount " + this.fragment.uploadAccount);
            // With uploadAccount set, UrlActionHandler gets the first try; URLs it does not handle
            // load through WebFragment.loadUrl, which adds the signed header for the account
            // origin.
            if (this.fragment.uploadAccount) {
                UrlActionHandler handler = new UrlActionHandler(
                        new UrlActionHandler.ContextActionHandler(this.fragment.getActivity()));
                //处理url跳转
                if (!handler.handleUrl(url)) {
                    WebFragment.access$5500(this.fragment, url);
                }
            } else if (this.fragment.pass && !url.contains("backurl")
                    && url.contains("HelpContent.html")) {
                // With pass set, a URL containing HelpContent.html but not backurl closes the host
                // activity instead of loading.
                this.fragment.getHostActivity().finish();
                AppLogger.info("finish");
            } else {
                // Any other URL loads in the same WebView without extra headers.
                view.loadUrl(url);
            }
        }

        // This always returns true, so the WebView never loads a link on its own and every load
        // goes through the branches above.
        return true;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        if (null == this.api) {
            this.api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
        }
        this.api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
        AppLogger.info("onPageFinished url " + url);
        // The back and forward buttons follow the finished page's history.
        this.fragment.previousButton.setEnabled(this.fragment.webView.canGoBack());
        this.fragment.nextButton.setEnabled(this.fragment.webView.canGoForward());
        this.fragment.dismissLoadingDialog();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLogger
                .info("onPageStarted url " + url
                        + " favicon " + favicon
                        + " isAdded() " + this.fragment.isAdded());
        // getString needs the fragment attached to its activity, so the loading dialog is skipped
        // when it is not.
        if (this.fragment.isAdded()) {
            this.fragment.showLoadingDialog(this.fragment.getString(R.string.content_dialog_loading_wait));
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        AppLogger.info("onReceivedError errorCode " + errorCode
                + " description " + description
                + " failingUrl " + failingUrl);
        // The buttons are disabled and the broken view replaces the WebView; reload(), through
        // updateNavigation, brings the WebView back when the network is connected.
        this.fragment.dismissLoadingDialog();
        this.fragment.previousButton.setEnabled(false);
        this.fragment.nextButton.setEnabled(false);
        this.fragment.brokenView.setVisibility(View.VISIBLE);
        this.fragment.webView.setVisibility(View.GONE);
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String
            args) {
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AppLogger.info("handler " + handler + " error " + error);
        // Every SSL error cancels the load, and the handler is null-checked before use.
        if (null != handler) {
            handler.cancel();
        }
    }


}
