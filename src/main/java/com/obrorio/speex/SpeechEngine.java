/*
 * Base for the speech engines. It holds the context, the client's callback and per-session state
 * (duration, resultText, filePath) that subclasses and their SDK callbacks write and MainHandler
 * reads when delivering results. Subclasses implement start, stop and cancel; the cloud engines
 * set callback and call checkStorage first.
 */
package com.obrorio.speex;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.jaldedor.log.AppLogger;

import java.io.File;

public abstract class SpeechEngine {

    protected final Context context;
    protected SpeechCallback callback;
    protected int duration;
    protected String resultText = "";
    /**
     * Created during construction and bound to the main Looper, so messages from any thread reach
     * the callback on the UI thread.
     */
    public Handler handler = new MainHandler(this, Looper.getMainLooper());
    String filePath;

    protected SpeechEngine(Context context) {
        this.context = context;
    }

    public abstract void start(SpeechCallback callback);

    protected final void notifyEnd(int callback) {
        handler.sendEmptyMessage(MainHandler.MSG_END);
    }

    /**
     * 创建语音文件路径
     *
     * @return 文件路径
     */
    protected final String createAudioPath() {

        // Also stored in filePath, which MSG_RESULT reports and deleteAudioFile removes.
        filePath = getAudioDir(context) + File.separator + System.currentTimeMillis() + ".spx";
        AppLogger.info("创建:" + filePath);

        return filePath;
    }

    /**
     * Call only after createAudioPath: while filePath is still null, new File throws
     * NullPointerException.
     */
    protected final void deleteAudioFile() {
        AppLogger.info("删除:" + filePath);
        File file = new File(filePath);
        file.delete();
    }

    public abstract void stop();

    protected final Context getContext() {
        return context;
    }

    public abstract void cancel();

    protected final boolean checkStorage() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Code 12 travels in arg1 and reaches onError as its code.
            handler.sendMessage(handler.obtainMessage(MainHandler.MSG_ERROR, 12,
                    0, "缺少存储卡，语音功能暂不可用"));

            return false;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getAvailableBlocks();

        // Free space in whole MiB: 4096-byte blocks with 200 available give 819200 bytes, which
        // rounds down to 0 and fails the check below.
        long availableSpare = blockSize * totalBlocks / 1024 / 1024;
        AppLogger.info("剩余 size:%s:", availableSpare);

        if (availableSpare < 1) {
            handler.sendMessage(handler.obtainMessage(MainHandler.MSG_ERROR, 12,
                    0, "存储卡容量已满，语音功能暂不可用"));
            return false;
        }
        return true;
    }

    /**
     * 录音文件目录
     *
     * @return 目录路径，外部存储不可用时为 null
     */
    public static String getAudioDir(Context context) {
        File file = context.getExternalFilesDir(null);
        if (file == null) return null;

        file = new File(file.getPath() + File.separator + "audio");
        if (!file.exists()) file.mkdirs();

        return file.getAbsolutePath();
    }

}
