/*
 * Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here). It recognises no speech: the text that a test gives to setInput, or the start command
 * as the system property speech.input, is what the next listening session hears. The recognizer
 * hands it on as a recognition result, the understander hands it on unchanged as the service's
 * understanding (the service's JSON). The lexicons uploaded (the contact names) are kept, as the
 * service keeps them: getLexicon.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility utility;
    private static String input = System.getProperty("speech.input");
    private static final Map<String, String> lexicons = new HashMap<>();

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    /** Stand-in only: what the next listening session hears (null: silence). */
    public static synchronized void setInput(String text) {
        input = text;
    }

    /** Stand-in only: the lexicon of that name as last uploaded (null: none). */
    public static synchronized String getLexicon(String name) {
        return lexicons.get(name);
    }

    static synchronized void putLexicon(String name, String content) {
        lexicons.put(name, content);
    }

    static synchronized String takeInput() {
        String text = input;
        input = null;
        return text;
    }
}
