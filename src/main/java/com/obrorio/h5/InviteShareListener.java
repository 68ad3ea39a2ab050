/*
 * Share-option callback that logs the share and, only when the fragment's current url contains
 * invite.html, runs the page's tipShow JavaScript function.
 */
package com.obrorio.h5;

import com.jaldedor.log.AppLogger;
import com.obrorio.ui.dialog.SelectionCallback;

final class InviteShareListener implements SelectionCallback {
    /**
     * fragment
     */
    private H5Fragment fragment;

    InviteShareListener(H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected() {
        AppLogger.info("onShare");
        String url = fragment.url;
        if (url.contains("invite.html")) {
            fragment.loadUrl("javascript:tipShow()");
        }
    }
}
