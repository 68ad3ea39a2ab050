package com.obrorio.net;

/**
 * Ignores every download event. Use it where a callback is required but nothing should react.
 */
final class NoOpNetworkListener implements NetworkClient.DownloadCallback {

    @Override
    public final void onEvent(String key, String value) {
    }

    @Override
    public final void onProgress(String url, long sofar) {
    }

    @Override
    public final void onRequestStart(NetworkClient.DownloadTask task) {
    }

    @Override
    public final void onRequestEnd(NetworkClient.DownloadTask task) {
    }
}
