/*
 * Receives dictation events from the SDK for one CloudSpeechRecognizer and forwards them as
 * handler messages, so the client sees them on the main thread. Result fragments are appended to
 * the engine's resultText, which onBeginOfSpeech clears. The last fragment starts a
 * RecognizerSaveThread that ends the session with MSG_RESULT or MSG_ERROR.
 */
package com.obrorio.speex;

import android.support.v4.app.b_2;

import com.jaldedor.log.AppLogger;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 识别回调监听器
 */
final class RecognizerCallback implements RecognizerListener {

    /**
     * Package-visible so RecognizerSaveThread can reach the engine's paths and handler.
     */
    final CloudSpeechRecognizer engine;

    RecognizerCallback(CloudSpeechRecognizer engine) {
        this.engine = engine;
    }

    @Override
    public final void onVolumeChanged(int i) {
        engine.handler.sendMessage(engine.handler.obtainMessage(MainHandler.MSG_VOLUME, i));
    }

    @Override
    public final void onBeginOfSpeech() {
        AppLogger.verbose(" ");
        engine.resultText = "";
        engine.handler.sendEmptyMessage(MainHandler.MSG_BEGIN);
    }

    @Override
    public final void onError(SpeechError error) {
        // A null error is ignored, so no onError reaches the client for it.
        if (null != error) {
            AppLogger.verbose("onError.." + error.getErrorCode() + ":"
                    + error.getErrorDescription());

            engine.handler.sendMessage(engine.handler.obtainMessage(MainHandler.MSG_ERROR,
                    error.getErrorDescription()));
        }
    }

    @Override
    public final void onEndOfSpeech() {
        AppLogger.verbose(engine.resultText);
        engine.notifyEnd(MainHandler.MSG_END);
    }

    @Override
    public final void onResult(RecognizerResult recognizerResult, boolean isLast) {
        AppLogger.verbose("isLast:%s,识别结果：%s", isLast, recognizerResult.getResultString());
        // Each fragment's raw string goes through b_2.k before being appended.
        String r = b_2.k(recognizerResult.getResultString());

        engine.resultText += r;

        //保存文件
        if (isLast) {
            // The text is complete once isLast arrives, so file work runs on its own thread and
            // the result is posted after it.
            new RecognizerSaveThread(this).start();
        }
    }

    @Override
    public final void onEvent(int eventType, int arg1, int arg2, String msg) {
    }
}
