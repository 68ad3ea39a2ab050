/*
 * Moves engine events onto the main thread. Engines and SDK callbacks post messages with the MSG_
 * codes, and handleMessage turns each into the matching SpeechCallback call. Only volume and error
 * carry data in the message; result data is read from the engine's fields when the message is
 * handled.
 */
package com.obrorio.speex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler, 处理业务和UI的切换
 */
final class MainHandler extends Handler {

    static final int MSG_BEGIN = 0;
    static final int MSG_RESULT = 1;
    static final int MSG_ERROR = 2;
    static final int MSG_VOLUME = 3;
    static final int MSG_CANCEL = 4;
    static final int MSG_END = 5;

    private SpeechEngine engine;

    /**
     * Engines pass the main Looper, so every SpeechCallback method runs on the UI thread even when
     * posted from a save thread.
     */
    MainHandler(SpeechEngine engine, Looper mainLooper) {
        super(mainLooper);
        this.engine = engine;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_VOLUME:
                if (null != engine.callback) {
                    // The int volume was autoboxed by obtainMessage(what, obj), so it arrives as
                    // an Integer.
                    engine.callback.onVolume((Integer) msg.obj);
                }
                break;
            case MSG_CANCEL:
                if (null != engine.callback) {
                    engine.callback.onCancel();
                }
                break;
            case MSG_RESULT:

                if (null != engine.callback) {
                    // Values are read at delivery, so filePath is whatever the latest
                    // createAudioPath call set.
                    engine.callback.onResult(engine.filePath, engine.duration, engine.resultText);
                }
                break;
            case MSG_ERROR:
                if (null != engine.callback) {
                    engine.callback.onError(msg.arg1, (String) msg.obj);
                }

                break;
            case MSG_BEGIN:
                if (null != engine.callback) {
                    engine.callback.onBegin();
                }
                break;
            case MSG_END:
                if (null != engine.callback) {
                    engine.callback.onEnd();
                }
                break;
        }
    }
}
