/*
 * Requests a transcription for one voice message and stores the outcome, saving and notifying
 * observers at each change. Translate states: 1 while requesting, 2 with the abstract text when
 * done, 4 when the server reports state 2, 3 with a wait notice otherwise, and 0 with a network
 * notice on any exception. States 2 and 4 also mark the message read.
 */
package com.obrorio.data.message;

import com.obrorio.VvmManager;
import com.obrorio.smack.TranslateIQ;
import com.obrorio.smack.TranslateRequest;
import com.jaldedor.log.AppLogger;

final class TranslateTask implements Runnable {
  private MessageManager manager;
  private VMessage message;

  TranslateTask(MessageManager manager, VMessage message) {
    this.manager = manager;
    this.message = message;
  }

  @Override
  public void run() {
    try {
      message.voice.setTranslateState(1);
      manager.dbProvider.updateMessage(message);
      manager.notifyStateChanged(message);
      // 发送转写请求
      VvmManager.getInstance();
      TranslateRequest t = new TranslateRequest(VvmManager.getConnectionManager().getConnection(), this.message.seq);

      // 未转写完成时最多重试 5 次
      int retry = 0;
      TranslateIQ result = t.request();
      // Up to five re-requests 500 ms apart, so at most six requests and about 2.5 s of sleep; a
      // null reply ends the loop.
      while (result != null && !result.isTranslated() && retry < 5) {
        retry++;
        Thread.sleep(500);
        AppLogger.info("第%d次重新请求转写.", retry);
        result = t.request();
      }

      // A null reply throws here and lands in the catch, giving state 0.
      AppLogger.info(result.toString());
      if (result.isTranslated()) {
        message.voice.setTranslateState(2);
        message.voice.abstractText = result.getAbstractText();
        message.read = 1;
        manager.dbProvider.updateMessage(message);
        manager.notifyStateChanged(message);
      } else {
        int state = result.getTranslateState();
        if (state == 2) {
          message.voice.setTranslateState(4);
          message.read = 1;
          manager.dbProvider.updateMessage(message);
          manager.notifyStateChanged(message);
          return;
        }

        message.voice.setTranslateState(3);
        message.voice.abstractText = "后台正在转写中,请稍候再试.";
        manager.dbProvider.updateMessage(message);
        manager.notifyStateChanged(message);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      message.voice.setTranslateState(0);
      message.voice.abstractText = "网络不给力！多戳几下试试~";
      manager.dbProvider.updateMessage(message);
      manager.notifyStateChanged(message);
    }
  }
}
