/*
 * A download callback whose progress method ignores every update.
 */
package com.obrorio.net;

final class NoOpNetworkListener implements DownloadManager.DownloadCallback {

    @Override
    public final void onProgress(String url, long sofar) {
    }
}
