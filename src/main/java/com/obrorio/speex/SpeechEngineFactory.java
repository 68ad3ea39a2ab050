/*
 * Static factories return one of three engines: a local SpeexRecorder, a cloud understander or a
 * cloud recognizer. The same class also holds response-like data, headers and a not-modified flag,
 * set by its constructors.
 */
package com.obrorio.speex;

import android.content.Context;

import com.obrorio.speex.record.SpeexRecorder;

import java.util.Map;

public class SpeechEngineFactory {
    public final byte[] data;

    public final Map<String, String> headers;

    public final boolean notModified;

    public static SpeechEngine createLocalEngine(Context context) {
        return new SpeexRecorder(context);
    }

    public static SpeechEngine createUnderstanderEngine(Context context) {
        return new CloudSpeechUnderstander(context);
    }

    public static SpeechEngine createRecognizerEngine(Context context) {
        return new CloudSpeechRecognizer(context);
    }

    public SpeechEngineFactory(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }

    public SpeechEngineFactory(byte[] data, Map<String, String> headers) {
        // The two-argument form delegates with status 200 and notModified false.
        this(200, data, headers, false);
    }
}
