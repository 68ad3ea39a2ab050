/* Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here). */
package com.iflytek.cloud;

public interface LexiconListener {
    /** A null error means the lexicon was taken. */
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
