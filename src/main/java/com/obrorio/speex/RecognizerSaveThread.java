/*
 * Runs after the last dictation result. It hands the .pcm path and a fresh .spx path from
 * createAudioPath to b_2.h, deletes the .pcm file, then posts MSG_RESULT.
 */
package com.obrorio.speex;

import android.support.v4.app.b_2;

import java.io.File;
import java.io.IOException;

/**
 * pcm文件生成speex格式转换线程
 */
final class RecognizerSaveThread extends Thread {

    private RecognizerCallback listener;

    RecognizerSaveThread(RecognizerCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            b_2.h(listener.engine.audioPath, listener.engine.createAudioPath());

            // 删除PCM文件
            File file = new File(listener.engine.audioPath);
            file.delete();

            listener.engine.handler.sendEmptyMessage(MainHandler.MSG_RESULT);

        } catch (IOException e) {
            e.printStackTrace();
            listener.engine.handler.sendMessage(listener.engine.handler.obtainMessage(MainHandler.MSG_ERROR
                    , "没有足够的存储空间"));
        }

    }
}
