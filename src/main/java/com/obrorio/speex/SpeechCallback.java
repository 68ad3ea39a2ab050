/*
 * Client listener for engine events; MainHandler invokes every method on the main thread.
 */
package com.obrorio.speex;

public interface SpeechCallback {

    void onBegin();

    void onEnd();

    void onVolume(int volume);

    void onResult(String filePath, long duration, String result);

    void onCancel();

    void onError(int code, String msg);
}
