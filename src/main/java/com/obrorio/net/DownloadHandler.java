/*
 * Forwards the messages posted by the download thread to a DownloadListener on the looper of the
 * thread that created this handler. Code 1193046 calls onStart, and 1193048 passes the stored url
 * and file with the integer result to onFinish. Progress messages (1193047) produce no callback.
 */
package com.obrorio.net;

import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadHandler extends Handler {
    private HttpHelper.DownloadListener listener;
    private String url;
    private File file;

    DownloadHandler(HttpHelper.DownloadListener listener, String url, File file) {
        this.listener = listener;
        this.url = url;
        this.file = file;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 开始下载，obj 为文件总大小
            case 1193046: {
                ((Long) msg.obj).longValue();
                listener.onStart();
                break;
            }
            // 下载进度，obj 为当前已下载大小
            case 1193047: {
                ((Long) msg.obj).longValue();
                break;
            }
            // 下载结束，obj 为结果码
            case 1193048:
                listener.onFinish(url, file, ((Integer) msg.obj).intValue());
                break;
            default:
                break;
        }
    }
}
