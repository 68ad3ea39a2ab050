/* Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here): see SpeechUtility and SpeechSession for what it does instead of recognising speech. */
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer extends SpeechSession {
    private RecognizerListener listener;

    private SpeechRecognizer(InitListener initListener) {
        super(initListener);
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer(initListener);
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return start();
    }

    public void stopListening() {
        stop();
    }

    /** The lexicon (the contact names) is taken as given and kept (SpeechUtility.getLexicon). */
    public int updateLexicon(final String name, String content, LexiconListener lexiconListener) {
        SpeechUtility.putLexicon(name, content);
        lexiconListener.onLexiconUpdated(name, null);
        return 0;
    }

    @Override
    void onBegin() {
        listener.onBeginOfSpeech();
    }

    @Override
    void onEnd() {
        listener.onEndOfSpeech();
    }

    /** The text as one word of the service's result JSON: {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}. */
    @Override
    void onText(String text) {
        try {
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws",
                    new JSONArray().put(new JSONObject().put("cw",
                            new JSONArray().put(new JSONObject().put("w", text)))));
            listener.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            listener.onError(new SpeechError(ERROR_AUDIO_RECORD, e.getMessage()));
        }
    }

    @Override
    void onError(SpeechError error) {
        listener.onError(error);
    }
}
