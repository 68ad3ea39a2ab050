/* Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here). */
package com.iflytek.cloud;

public interface SpeechUnderstanderListener {
    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(UnderstanderResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, String msg);
}
