/*
 * Stand-in for the performance agent (com.blueware, outside SDK that can't be had here): claims no URL and records nothing.
 */
package com.blueware.agent.android.util.performance;

public final class OneapmWebViewClientApiImpl implements OneapmWebViewClientApi {
    private OneapmWebViewClientApiImpl() {
    }

    public static OneapmWebViewClientApi newApi(WebViewAdapter webView) {
        return new OneapmWebViewClientApiImpl();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewAdapter webView, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebViewAdapter webView, String url) {
    }
}
