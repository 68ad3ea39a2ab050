/*
 * Runs when a dialog selection is made in the H5 page. If the fragment's current url contains
 * clientrectitle.html, it first reports an analytics event. It then sends the stored content as an
 * IQ with code 22, but only while the VVM connection manager reports a live connection. The stored
 * label is reported last, whether or not the send happened or failed.
 */
package com.obrorio.h5;

import android.os.RemoteException;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.ui.dialog.SelectionCallback;

final class AuthSendListener implements SelectionCallback {
    /**
     * fragment
     */
    private H5Fragment fragment;

    /**
     * content
     */
    private String content;

    /**
     * label
     */
    private String label;

    /**
     * Keeps the fragment itself so that onSelected reads its url at selection time, not at
     * construction.
     */
    AuthSendListener(H5Fragment fragment, String content, String label) {
        this.fragment = fragment;
        this.content = content;
        this.label = label;
    }

    @Override
    public void onSelected() {
        if (fragment.url.contains("clientrectitle.html")) {
            AnalyticsTracker.reportEvent
                    (AnalyticsTracker.getTheTitle);
        }
        try {
            AppLogger.info("isAuthenticated " +
                    VvmManager.getInstance().getConnectionManager()
                            .isConnected());
            if (VvmManager.getInstance().getConnectionManager()
                    .isConnected()) {

                // If sendIQ throws RemoteException, the error is logged and the label is still
                // reported.
                VvmManager.getInstance().getConnectionManager()
                        .getConnection()
                        .sendIQ(22, content);
            }
        } catch (RemoteException e) {
            AppLogger.info("sendIQ failed " + e);
        }
        AnalyticsTracker.getHealthIndexTitle(label);
    }
}
