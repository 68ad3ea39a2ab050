/*
 * Stand-in for the performance agent (com.blueware, outside SDK that can't be had here): the page-monitoring hooks of a WebViewClient.
 */
package com.blueware.agent.android.util.performance;

public interface OneapmWebViewClientApi {
    /** True when the agent takes the URL over; the app then loads nothing itself. */
    boolean shouldOverrideUrlLoading(WebViewAdapter webView, String url);

    void onPageFinished(WebViewAdapter webView, String url);
}
