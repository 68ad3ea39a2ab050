/*
 * Receives understander events from the SDK for one CloudSpeechUnderstander and turns them into
 * handler messages for the main thread. Volume, begin, end and error map one-to-one to MSG_ codes.
 * Each result is appended to resultText and starts an UnderstanderSaveThread, which posts
 * MSG_RESULT or MSG_ERROR.
 */
package com.obrorio.speex;

import com.jaldedor.log.AppLogger;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

final class UnderstanderCallback implements SpeechUnderstanderListener {

    final CloudSpeechUnderstander engine;

    UnderstanderCallback(CloudSpeechUnderstander engine) {
        this.engine = engine;
    }

    @Override
    public final void onVolumeChanged(int i) {
        engine.handler.sendMessage(engine.handler.obtainMessage(MainHandler.MSG_VOLUME, i));
    }

    @Override
    public final void onBeginOfSpeech() {
        // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        AppLogger.verbose("onBeginOfSpeech|record begin");
        // Clearing here keeps text from an earlier session out of this one's result.
        engine.resultText = "";
        engine.handler.sendEmptyMessage(MainHandler.MSG_BEGIN);
    }

    @Override
    public final void onError(SpeechError error) {
        // A null error is dropped with no message to the client.
        if (null != error) {
            AppLogger.verbose("onError.." + error.getErrorCode() + ":"
                    + error.getErrorDescription());

            engine.handler.sendMessage(engine.handler.obtainMessage(MainHandler.MSG_ERROR,
                    error.getErrorDescription()));
        }
    }

    @Override
    public final void onEvent(int eventType, int arg1, int arg2, String msg) {
    }

    @Override
    public final void onEndOfSpeech() {
        // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        AppLogger.verbose(engine.resultText);
        engine.notifyEnd(MainHandler.MSG_END);
    }


    @Override
    public final void onResult(UnderstanderResult result) {
        AppLogger.verbose("onResults|识别结果：" + result.getResultString());
        // The raw result string is appended unchanged, and a save thread starts for every onResult
        // call rather than only for a last one.
        engine.resultText += result.getResultString();
        new UnderstanderSaveThread(this).start();
    }
}
