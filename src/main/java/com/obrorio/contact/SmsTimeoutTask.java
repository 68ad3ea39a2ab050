/*
 * Runs when SmsSender's 30-second wait ends, after the receiver has been unregistered, and reports
 * code 49 to the callback.
 */
package com.obrorio.contact;

import com.jaldedor.log.AppLogger;

final class SmsTimeoutTask implements Runnable {
  private SmsSender.SmsCallback callback;

  SmsTimeoutTask(SmsSender sender, SmsSender.SmsCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    AppLogger.info("timeOut");
    callback.onResult(49, "一键免费短信登录受限，可以尝试动态密码登录");
  }
}
