/*
 * Stand-in for the performance agent (com.blueware, outside SDK that can't be had here).
 */
package com.blueware.agent.android.util.performance;

import android.webkit.WebView;

public final class WebViewAdapterFactory {
    private WebViewAdapterFactory() {
    }

    public static WebViewAdapter newWebViewAdapter(WebView webView) {
        return new WebViewAdapter(webView);
    }
}
