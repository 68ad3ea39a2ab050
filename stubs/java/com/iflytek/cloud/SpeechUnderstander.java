/* Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here): see SpeechUtility and SpeechSession for what it does instead of understanding speech. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUnderstander extends SpeechSession {
    private SpeechUnderstanderListener listener;

    private SpeechUnderstander(InitListener initListener) {
        super(initListener);
    }

    public static SpeechUnderstander createUnderstander(Context context, InitListener initListener) {
        return new SpeechUnderstander(initListener);
    }

    public int startUnderstanding(SpeechUnderstanderListener listener) {
        this.listener = listener;
        return start();
    }

    public void stopUnderstanding() {
        stop();
    }

    @Override
    void onBegin() {
        listener.onBeginOfSpeech();
    }

    @Override
    void onEnd() {
        listener.onEndOfSpeech();
    }

    @Override
    void onText(String text) {
        listener.onResult(new UnderstanderResult(text));
    }

    @Override
    void onError(SpeechError error) {
        listener.onError(error);
    }
}
