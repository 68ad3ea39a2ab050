/*
 * Downloads one voice message's media to a given file and tracks the result in voice.fileState: 2
 * while downloading, then 1 when HttpHelper returns a non-empty path or 0 otherwise. Each state is
 * saved and announced through updateMessageStatus, before and after the transfer, so observers can
 * show progress and the outcome.
 */
package com.obrorio.data.message;

import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.obrorio.net.HttpHelper;
import com.jaldedor.log.AppLogger;

import java.io.File;

final class DownloadTask implements Runnable {
  private MessageManager manager;
  private VMessage message;
  private File file;

  DownloadTask(MessageManager messageManager, VMessage message, File file2) {
    this.manager = messageManager;
    this.message = message;
    this.file = file2;
  }

  @Override
  public void run() {
    this.message.voice.fileState = 2;
    this.manager.updateMessageStatus(this.message);
    String downloadUrl = b_2.b(message.voice.url);
    String savePath = file.getAbsolutePath();
    String f = HttpHelper.downloadFile(downloadUrl, savePath);
    if (!TextUtils.isEmpty(f)) {
      AppLogger.verbose("语音文件下载完成：" + f);
      message.voice.fileState = 1;
    } else {
      message.voice.fileState = 0;
      AppLogger.verbose("downloadMeida field!!!");
    }
    this.manager.updateMessageStatus(this.message);
  }
}
