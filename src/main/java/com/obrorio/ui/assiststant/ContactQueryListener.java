/*
 * Receives the result of the speech SDK's contact name query and, only when the contacts changed,
 * uploads the names as the recognizer's contact lexicon.
 */
package com.obrorio.ui.assiststant;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;
import com.jaldedor.log.AppLogger;

final class ContactQueryListener implements ContactManager.ContactListener {
    private EmailAssistant assistant;

    ContactQueryListener(EmailAssistant assistant) {
        this.assistant = assistant;
    }

    @Override
    public final void onContactQueryFinish(String contactInfos, boolean changeFlag) {
        if (!changeFlag) {
            AppLogger.verbose(" 联系人没有变化，无需上传讯飞云", new Object[0]);
        } else {
            // A cloud recognizer with UTF-8 text encoding is created for each upload, and the
            // outcome goes to the assistant's lexicon listener, which only logs it.
            SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(this.assistant.context, (InitListener) null);
            recognizer.setParameter("engine_type", "cloud");
            recognizer.setParameter("text_encoding", "utf-8");
            recognizer.updateLexicon("contact", contactInfos, this.assistant.lexiconListener);
        }
    }
}
