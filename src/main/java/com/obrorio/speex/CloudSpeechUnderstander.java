/*
 * Follows the dictation engine's session flow but uses the SDK's understander. start checks
 * storage, sets a timestamped .pcm path and parameters, and begins understanding with an
 * UnderstanderCallback. cancel also posts MSG_CANCEL so the client's onCancel runs, but only when
 * a session object existed.
 */
package com.obrorio.speex;

import android.content.Context;

import com.jaldedor.log.AppLogger;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;

import java.io.File;

/**
 * 语音识别结果会通过云端、语义识别
 */
public final class CloudSpeechUnderstander extends SpeechEngine {

    private SpeechUnderstander understander;
    private SpeechUnderstanderListener listener;
    String audioPath;

    protected CloudSpeechUnderstander(Context context) {
        super(context);

        listener = new UnderstanderCallback(this);
    }

    @Override
    public final void start(SpeechCallback callback) {
        this.callback = callback;

        if (!checkStorage()) return;

        // Each session gets its own file named by the current millisecond count, which
        // UnderstanderSaveThread reads and deletes after a result.
        audioPath = getAudioDir(context) + File.separator + System.currentTimeMillis() + ".pcm";

        duration = 0;
        resultText = "";

        //获取识别对象
        understander = SpeechUnderstander.createUnderstander(
                CloudSpeechUnderstander.this.getContext(), new UnderstanderInitCallback(this));

        // 设置识别音频文件路径
        understander.setParameter("asr_audio_path", audioPath);

        //识别语言
        understander.setParameter("language", "zh_cn");

        understander.setParameter("engine_type", "cloud");

        //设置静音延迟时间
        understander.setParameter("vad_bos", "4000");
        understander.setParameter("vad_eos", "3000");

        // All parameters are set before this call so the session begins with them; a nonzero code
        // reaches onError as code 0, with the number only in the text.
        int code = understander.startUnderstanding(listener);
        AppLogger.verbose(" " + code);
        if (code != 0)
            handler.sendMessage(handler.obtainMessage(MainHandler.MSG_ERROR, "错误码：" + code));

    }

    @Override
    public final void cancel() {
        if (null != understander) {
            // 取消语音会话
            understander.cancel();
            understander.destroy();
            understander = null;

            handler.sendEmptyMessage(MainHandler.MSG_CANCEL);
        }
    }

    @Override
    public final void stop() {
        if (null != understander) {
            // Only ends audio capture; the understander is kept so onResult can still fire and
            // start the save thread.
            understander.stopUnderstanding();
        }
    }
}
