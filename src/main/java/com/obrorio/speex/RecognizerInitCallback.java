/*
 * Logs the SDK's recognizer initialization code and keeps nothing, not even the engine passed in.
 */
package com.obrorio.speex;

import com.jaldedor.log.AppLogger;
import com.iflytek.cloud.InitListener;

/**
 * 识别初始化回调监听器
 */
final class RecognizerInitCallback implements InitListener {

    RecognizerInitCallback(CloudSpeechRecognizer engine) {

    }

    @Override
    public final void onInit(int i) {
        AppLogger.verbose("" + i);
    }
}
