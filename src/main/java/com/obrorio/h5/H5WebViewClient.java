/*
 * WebViewClient for H5Fragment. It reports page events to the OneAPM API, which is created lazily
 * on first use. It routes every navigation itself and swaps in the error view on load failures.
 * After each page finishes, it pushes the fragment's greetingId to the page.
 */
package com.obrorio.h5;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.util.performance.OneapmWebViewClientApi;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;

final class H5WebViewClient extends WebViewClient {


    private OneapmWebViewClientApi api;
    private H5Fragment fragment;

    H5WebViewClient(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (api == null) {
            this.api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(webView));
        }
        if (api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(webView), url)) {
            return true;
        }
        // 如果客户端自定义了某个特殊的url,需要在这里处理
        AppLogger.info("url " + url);
        if (url != null && url.startsWith("mm://"))
            return true;
        if(url.contains("forwardtype=0"))
        {
            AppLogger.verbose("当前页面跳转刷新,url=" + url);
            fragment.loadUrl(url);
        }
        else if (url.startsWith("vvm://") || url.contains("forwardtype"))
        {
            if (url.startsWith("http"))
            {
                fragment.openUrl(url);
            }
            else if (url.startsWith("vvm"))
            {
                fragment.presenter.handleUrl(url);
            }
        }
        else
        {
            AppLogger.verbose("当前页面跳转刷新,url=" + url);
            fragment.loadUrl(url);
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Same lazy setup as in shouldOverrideUrlLoading, since either callback can come first.
        if (api == null) {
            this.api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(webView));
        }
        api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(webView), url);
        super.onPageFinished(webView, url);
        // This runs after each page finishes, because the page's script must exist before
        // clientsetvox can run.
        if (!TextUtils.isEmpty(fragment.greetingId))
            fragment.setVoxStatus(fragment.greetingId);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        AppLogger.info("url:%s,\nerrorCode:%s,\ndescription:%s", failingUrl, errorCode, description);
        // Both views are null-checked because this can fire after the fragment's views are
        // unbound.
        if (fragment.pageError != null)
            fragment.pageError.setVisibility(View.VISIBLE);
        if (fragment.webView != null)
            fragment.webView.setVisibility(View.GONE);
        fragment.showToast(R.string.toast_network_disconnect);
    }
}
