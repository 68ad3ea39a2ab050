/*
 * Receives the duration in milliseconds on the worker thread, after the file is closed.
 */
package com.obrorio.speex.encode;

public abstract interface SpeexRecordListener {
    public void onEncoded(int duration);
}
