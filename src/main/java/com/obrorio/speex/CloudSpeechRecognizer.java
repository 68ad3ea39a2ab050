/*
 * Runs one cloud dictation session. start checks storage, picks a timestamped .pcm path, builds
 * and configures an SDK recognizer, then starts listening with a RecognizerCallback that reports
 * through the inherited main-thread handler. stop ends listening but keeps the recognizer so final
 * results can still arrive, while cancel tears it down.
 */
package com.obrorio.speex;

import android.content.Context;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.jaldedor.log.AppLogger;

import java.io.File;

public final class CloudSpeechRecognizer extends SpeechEngine {

    private SpeechRecognizer recognizer;
    private RecognizerListener listener;
    String audioPath;

    protected CloudSpeechRecognizer(Context context) {
        super(context);

        listener = new RecognizerCallback(this);
    }

    @Override
    public final void start(SpeechCallback callback) {
        this.callback = callback;

        if (!checkStorage()) return;

        // The SDK is told to write raw audio here, and RecognizerSaveThread later reads and
        // deletes this file.
        audioPath = getAudioDir(context) + File.separator + System.currentTimeMillis() + ".pcm";

        duration = 0;
        resultText = "";

        //获取识别对象
        recognizer = SpeechRecognizer.createRecognizer(CloudSpeechRecognizer.this.getContext(),
                new RecognizerInitCallback(this));

        recognizer.setParameter("asr_audio_path", audioPath);

        //识别语言
        recognizer.setParameter("language", "zh_cn");

        //设置静音延迟时间
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "3000");

        recognizer.setParameter("engine_type", "cloud");

        // A nonzero start code is only logged and posted as MSG_ERROR text; arg1 stays 0, so
        // onError receives code 0 with the number embedded in the message.
        int code = recognizer.startListening(listener);
        AppLogger.verbose(" " + code);
        if (code != 0)
            handler.sendMessage(handler.obtainMessage(MainHandler.MSG_ERROR, "错误码：" + code));

    }

    @Override
    public final void cancel() {
        if (null != recognizer) {
            // 取消语音会话
            recognizer.cancel();
            recognizer.destroy();
            // Nulling the field makes later stop and cancel calls no-ops until start runs again.
            recognizer = null;
        }
    }

    @Override
    public final void stop() {
        if (null != recognizer) {
            recognizer.stopListening();
        }
    }
}
