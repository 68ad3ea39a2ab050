/*
 * Sends one voice message and retries until it succeeds, the message disappears, the user is
 * logged out, or ten minutes pass. The first run sets state 64 and saves the message (update when
 * it has an id, insert otherwise); later runs skip that. Each failed attempt sleeps five seconds
 * on the executor thread and resubmits this same instance, so firstRun and startTime carry across
 * retries.
 */
package com.obrorio.data.message;

import android.text.TextUtils;

import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact2.BlacklistManager;
import com.jaldedor.log.AppLogger;

import java.util.concurrent.ExecutorService;

public final class SendMessageTask implements Runnable {
  private boolean firstRun;
  private MessageManager manager;
  private VMessage message;
  private ExecutorService executor;
  /**
   * Taken at construction, so the 600000 ms limit counts from the first submit, sleeps included.
   */
  private long startTime;

  public SendMessageTask(VMessage message, ExecutorService es) {
    firstRun = true;
    this.manager = VvmManager.getInstance().getMessageHandler();
    this.message = message;
    executor = es;
    startTime = System.currentTimeMillis();
  }

  @Override
  public final void run() {
    // Refreshed on every attempt, so the saved time is that of the last try.
    message.setDateToNow();
    if (firstRun) {
      boolean hasTip = BlacklistManager.initialized && BlacklistManager.getInstance().loadBlacklist().contains(message.number);
      message.hasTip = (hasTip) ? 1 : 0;
      message.blackMark = (hasTip) ? 1: 0;
      message.state = 64;
      if (message.id > 0L) {
        manager.updateMessageContent(message);
      } else {
        manager.insertMessage(message);
      }
      firstRun = false;
    }
    AppLogger.verbose("sendMessage");
    VvmManager.getInstance();
    if (VvmManager.getConnectionManager().sendVoiceMessage(message, null)) {
      AppLogger.verbose("消息发送成功");
      // State 0 marks success; a timeout below stores 128.
      message.state = 0;
      manager.updateMessageContent(message);
      return;
    }
    AppLogger.verbose("消息发送失败");
    // Retrying needs both a stored seq and a non-empty password; otherwise the message is saved as
    // it stands, still in state 64.
    if (manager.existsThread(message.seq) && !TextUtils.isEmpty(UserInfoManager.getInstance().getPwd())) {
      if (System.currentTimeMillis() - startTime < 600000L) {
        try {
          AppLogger.verbose("发送失败，%d后重新发送", Long.valueOf(5L));
          Thread.sleep(5000L);
        } catch (InterruptedException ex) {
          ex.printStackTrace();
          Thread.currentThread().interrupt();
          return;
        }
        // Resubmitting this object, not a copy, keeps firstRun false so the message is not
        // inserted twice.
        executor.submit(this);
        return;
      }
      AppLogger.verbose("发送超时-失败");
      message.state = 128;
      manager.updateMessageContent(message);
      return;
    }
    AppLogger.verbose("消息已经被删除或者用户退出登录,停止发送");
    manager.updateMessageContent(message);
  }
}
