/*
 * Background job that normalizes a number, resolves it with queryArea, caches the result under the
 * raw number and posts it to the handler that forwards it to the callback.
 */
package com.obrorio.contact;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;

final class AreaQueryTask implements Runnable {
  private Context context;
  private String number;
  private Handler handler;
  private String area;

  AreaQueryTask(Context context, String number, Handler handler) {
    this.context = context;
    this.number = number;
    this.handler = handler;
    this.area = "";
  }

  @Override
  public final void run() {
    String normalized;
    if (number == null) {
      normalized = null;
    } else {
      // Keep at most the last 12 digits
      StringBuffer buffer = new StringBuffer(b_2.v(number));
      // Longer results keep only their last 12 characters, so queryArea never sees more than 12.
      normalized = buffer.length() <= 12 ? buffer.toString()
          : buffer.substring(buffer.length() - 12);
    }
    this.area = AreaLookup.queryArea(context, normalized);
    AppLogger.info("number " + this.number + " area " + this.area);
    // The raw number is the key that lookupArea reads. An empty area is cached too, and lookupArea
    // still treats it as a miss.
    AreaLookup.cache.put(number, area);
    if (TextUtils.isEmpty(this.area)) {
      // what is 1 here and 0 below. The area text sent is unknownArea when the result is empty.
      Message msg = this.handler.obtainMessage(1, AreaLookup.unknownArea); // failed
      this.handler.sendMessage(msg);
    } else {
      Message msg = this.handler.obtainMessage(0, this.area); // ok
      this.handler.sendMessage(msg);
    }
  }
}
