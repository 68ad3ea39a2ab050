/*
 * Logs the understander's SDK initialization code; the engine argument is not stored.
 */
package com.obrorio.speex;

import com.jaldedor.log.AppLogger;
import com.iflytek.cloud.InitListener;

final class UnderstanderInitCallback implements InitListener {

    UnderstanderInitCallback(CloudSpeechUnderstander engine) {

    }

    @Override
    public final void onInit(int code) {
        AppLogger.verbose("" + code);
    }
}
