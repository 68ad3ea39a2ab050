/*
 * Sends a data SMS to the configured host and reports the outcome to an SmsCallback as a numeric
 * code. send first rejects an empty or unknown SIM state (code 4) and a false b_2.m (code 3). It
 * then registers an SmsResultReceiver for the sent broadcast and posts a 30-second timeout on a
 * Handler before sending. A sent result cancels the timeout and unregisters the receiver; the
 * timeout unregisters the receiver and reports 49; a send that throws cancels both and reports 49.
 * The pending timeout lives in the timeoutTask field, which the receiver reads to cancel it.
 */
package com.obrorio.contact;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.account.UserInfoManager;
import com.obrorio.util.AnalyticsTracker;

public final class SmsSender {
  private Context context;
  /**
   * 30 second limit
   */
  private long timeoutMillis = 30 * 1000;
  /**
   * Created with the constructing thread's looper, which runs the timeout, so that thread needs a
   * looper.
   */
  private Handler handler = new Handler();
  private Runnable timeoutTask;

  public SmsSender(Context context) {
    this.context = context;
  }

  public final void send(String message, SmsCallback callback) {
    String simState = b_2.l(this.context);
    if (TextUtils.isEmpty(simState) || "unknown".equalsIgnoreCase(simState)) {
      if (callback != null) {
        callback.onResult(4, "检测不到有效的SIM卡");
      }
      return;
    }
    if (!b_2.m(context)) {
      if (callback != null) {
        callback.onResult(3, "非移动用户");
      }
      return;
    }

    SmsManager manager = SmsManager.getDefault();
    Intent onSent = new Intent("VVM_SENT_SMS_ACTION");
    PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, onSent, 0);
    Intent onDelivered = new Intent("VVM_SENT_SMS_ACTION_DELIVERED_SMS_ACTION");
    PendingIntent deliveredIntent = PendingIntent.getBroadcast(context, 0, onDelivered, 0);

    // A new receiver is registered on the application context for every call and is unregistered
    // after its first result, on timeout, or when the send throws.
    final SmsResultReceiver receiver = new SmsResultReceiver(callback);
    MyApplication.appContext.registerReceiver(receiver,
        new IntentFilter("VVM_SENT_SMS_ACTION"));

    // 注册超时回调
    final Runnable timeoutCallback = new SmsTimeoutTask(this, callback);
    timeoutTask = new Runnable() {
      @Override
      public void run() {
        MyApplication.appContext.unregisterReceiver(receiver);
        timeoutCallback.run();
      }
    };
    // Posted before sending, so a send that never produces a sent broadcast still ends with code
    // 49 after 30 seconds.
    handler.postDelayed(timeoutTask, timeoutMillis);
    try {
      // Port 0 with the default service center; the text is encoded with the platform default
      // charset.
      manager.sendDataMessage(MyApplication.VvmSettings.getSmsHost(), null, (short) 0, message
          .getBytes(), sentIntent, deliveredIntent);

      AppLogger.verbose("短信端口:%s,发送内容:%s", MyApplication.VvmSettings.getSmsHost(), message);
    } catch (Exception e) {
      handler.removeCallbacks(timeoutTask);
      MyApplication.appContext.unregisterReceiver(receiver);
      e.printStackTrace();
      callback.onResult(49, "一键免费短信登录受限，可以尝试动态密码登录");
    }
  }

  public final class SmsResultReceiver extends BroadcastReceiver {
    private SmsCallback callback;
    private SmsSender sender;

    public SmsResultReceiver(SmsCallback callback) {
      super();
      this.sender = SmsSender.this;
      this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      // Cancels whichever timeout the timeoutTask field holds, which is the one posted by the
      // latest send.
      sender.handler.removeCallbacks(sender.timeoutTask);
      switch (getResultCode()) {
      case Activity.RESULT_OK:
        AppLogger.verbose("激活短信发送成功:");
        callback.onResult(1, "短信成功发送");
        break;
      // Any code other than RESULT_OK reports 2, sets the user's active state to -1 and records a
      // one-key login analytics event.
      default:
        AppLogger.verbose("激活短信发送失败");
        callback.onResult(2, "短信发送失败");
        UserInfoManager.getInstance().setActiveState(-1);
        AnalyticsTracker.loginByOnekey("激活短信发送失败");
        break;
      }
      // Unregister this receiver once a result arrived
      MyApplication.appContext.unregisterReceiver(this);
    }
  }

  /**
   * Result callback; codes used here:<br/>
   * 1:Send success.<br/>
   * 2:Send failed.<br/>
   * 3:Non-mobile user.<br/>
   * 4:No valid SIM card.<br/>
   * 49:Sending restricted or timed out.
   * 
   */
  public interface SmsCallback {
    public void onResult(int resultCode, String message);
  }
}
