/*
 * Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here): one listening session of the recognizer or the understander. start() reports the beginning
 * of speech; stop() ends it, writes the (silent) recorded audio to asr_audio_path as the SDK writes
 * the recording there, and delivers the text from SpeechUtility.setInput, or the SDK's "no speech"
 * error when there is none. Callbacks run on the main thread, as the SDK's do.
 */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

abstract class SpeechSession {
    static final int ERROR_NO_SPEECH = 10118;
    static final int ERROR_AUDIO_RECORD = 20006;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private boolean listening;

    SpeechSession(final InitListener initListener) {
        if (initListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    abstract void onBegin();

    abstract void onEnd();

    abstract void onText(String text);

    abstract void onError(SpeechError error);

    final int start() {
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onBegin();
            }
        });
        return 0;
    }

    final void stop() {
        if (!listening) {
            return;
        }
        listening = false;
        final String text = SpeechUtility.takeInput();
        final String audioPath = parameters.get("asr_audio_path");
        handler.post(new Runnable() {
            @Override
            public void run() {
                onEnd();
                if (audioPath != null) {
                    try {
                        new FileOutputStream(audioPath).close();
                    } catch (IOException e) {
                        onError(new SpeechError(ERROR_AUDIO_RECORD, e.getMessage()));
                        return;
                    }
                }
                if (text == null) {
                    onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
                } else {
                    onText(text);
                }
            }
        });
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
