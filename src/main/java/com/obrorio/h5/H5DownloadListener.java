/*
 * Handles downloads that the page starts. It logs every parameter and hands the URL to an
 * ACTION_VIEW intent, so another app opens the file instead of the WebView.
 */
package com.obrorio.h5;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.jaldedor.log.AppLogger;

final class H5DownloadListener implements DownloadListener {

    private H5Fragment fragment;

    H5DownloadListener(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                      long contentLength) {
        AppLogger.info("url " + url + " userAgent " + userAgent + " contentDisposition " + contentDisposition + " mimetype " + mimetype + " contentLength " + contentLength);
        Uri uri = Uri.parse(url);
        try{
            //使用手机默认的浏览器打开
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Fragment.startActivity throws when the fragment is detached or no app handles the
            // URI. Both cases land in the catch below, so a failed download only prints a stack
            // trace.
            fragment.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
}
