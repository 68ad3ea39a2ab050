/*
 * Stand-in for the performance agent (com.blueware, outside SDK that can't be had here): the WebView seen by the monitoring api.
 */
package com.blueware.agent.android.util.performance;

import android.webkit.WebView;

public final class WebViewAdapter {
    final WebView webView;

    WebViewAdapter(WebView webView) {
        this.webView = webView;
    }
}
