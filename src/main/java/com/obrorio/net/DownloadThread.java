/*
 * Downloads a URL on its own thread into a temporary file and reports through a Handler: a start
 * message with the total size, a progress message after each written chunk, and finally a result
 * code. A download resumes by sending an HTTP Range from the temp file's current length. A
 * complete temp file is renamed to the target and yields result 0.
 */
package com.obrorio.net;

import android.os.Handler;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

final class DownloadThread extends Thread {
    private File file;
    private String url;
    private InputStream input = null;
    private RandomAccessFile output = null;
    private Handler handler;
    /**
     * Stays -1 unless the complete file is verified, and is the value sent with the final message.
     */
    private int resultCode = -1;

    DownloadThread(File file, String url, Handler handler) {
        this.file = file;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public final void run() {
        HttpURLConnection input2 = null;
        try {
            // The partial file lives beside the target, named by the URL's hashCode plus ".temp",
            // so a later run for the same URL reopens it; "rw" creates it if absent, and its
            // current length becomes the resume offset.
            output = new RandomAccessFile(file.getParent() + File.separator + url.hashCode() + ".temp", "rw");

            //将文件长度拿到
            long length = output.length();
            //把length位置传进去
            output.seek(length);
            AppLogger.verbose("voice file current fileSize " + length);

            input2 = (HttpURLConnection) HttpInstrumentation.openConnection((new URL(url)).openConnection());

            input2.setConnectTimeout(8000);
            input2.setReadTimeout(30000);
            input2.setDoInput(true);
            input2.setDoOutput(false);
            input2.setUseCaches(false);
            input2.setRequestMethod("GET");
            input2.setRequestProperty("connection", "close");
            input2.setRequestProperty("user-agent", "Android");
            input2.setRequestProperty("Content-Type", (new StringBuilder()).append("text/xml; charset=").append("utf-8").toString());
            // Replaces the 30-second read timeout set above, so a stalled read fails after 60
            // seconds.
            input2.setReadTimeout(60 * 1000);
            input2.setRequestMethod("GET");
            input2.setDoOutput(false);

            String sign = HttpHelper.signParams(UserInfoManager.getInstance().getParams());
            input2.setRequestProperty(HttpHelper.headerName, sign);
            // Requests only the bytes after what is already on disk, e.g. a 5000-byte temp file
            // sends "bytes=5000-", and a 206 reply then carries only the rest.
            input2.setRequestProperty("Range", "bytes=" + length + "-");
            input2.connect();
            AppLogger.verbose("resultCode:" + input2.getResponseCode());

            if (input2.getResponseCode() == 200 || input2.getResponseCode() == 206) {
                // A 200 on top of a non-empty temp file means the server ignored the Range and is
                // sending the whole file, so the temp is emptied and the offset reset; appending
                // would duplicate the start of the file.
                if (input2.getResponseCode() == 200 && length > 0) {
                    output.setLength(0);
                    output.seek(0);
                    length = 0;
                }
                //这个是文件的大小
                long community = input2.getContentLength();
                // 通知开始下载及文件总大小
                handler.sendMessage(handler.obtainMessage(1193046, Long.valueOf(community + length)));
                //这是字节流
                input = input2.getInputStream();

                AppLogger.verbose("voice file need download FileSize " + community);
                //设置每次写入1024bytes
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                // The loop's update clause runs after each write, so every progress message holds
                // the cumulative size including resumed bytes, e.g. 6024 after a first full
                // 1024-byte chunk on a 5000-byte resume.
                int len;
                // 每写入一块就通知当前已下载大小
                for (long currentSize = length; (len = input.read(buffer, 0, bufferSize)) > 0; handler.sendMessage(handler.obtainMessage(1193047, Long.valueOf(currentSize)))) {
                    //将缓冲区中数据写入文件中
                    output.write(buffer, 0, len);
                    currentSize += len;
                }
                // In the completion test below, an unknown length (getContentLength gives -1) is
                // accepted as finished; otherwise the temp file must equal offset plus body, e.g.
                // 5000 + 3000 = 8000 bytes, or the result stays -1 and the partial file is kept
                // for resuming.
                long totalSize = length + community;
                AppLogger.verbose("after download voice length() " + output.length() + " totalFileSize " + totalSize);
                //退出之前判断是否下载完成
                if (community < 0 || totalSize == output.length()) {
                    //处理断点下载，把.temp去掉
                    input2.disconnect();
                    input.close();
                    output.close();
                    resultCode = 0;
                    File old = new File(file.getParent() + File.separator + url.hashCode() + ".temp");
                    old.renameTo(file);
                }
                // Returning here still runs the finally block, which sends the result message.
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including non-200/206 replies and exceptions, so each run ends
            // with one finish message.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (input2 != null) {
                input2.disconnect();
            }

            // 通知下载结果
            handler.sendMessage(handler.obtainMessage(1193048, Integer.valueOf(resultCode)));
        }
    }
}
