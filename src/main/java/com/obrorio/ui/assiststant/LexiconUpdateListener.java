/*
 * Logs whether the upload of contact names to the speech SDK's lexicon succeeded, including the
 * error text on failure; it keeps no reference to the assistant.
 */
package com.obrorio.ui.assiststant;

import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.SpeechError;
import com.jaldedor.log.AppLogger;

final class LexiconUpdateListener implements LexiconListener {
    LexiconUpdateListener(EmailAssistant assistant) {
    }

    @Override
    public final void onLexiconUpdated(String s, SpeechError speechError) {
        if (speechError != null) {
            AppLogger.verbose("MSC联系人上传失败:%s", speechError.toString());
        } else {
            AppLogger.verbose("MSC联系人上传成功", new Object[0]);
        }

    }
}
