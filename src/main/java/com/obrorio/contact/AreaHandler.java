/*
 * Delivers an area found in the background to an AreaCallback on the handler's looper, paired with
 * the number fixed at construction.
 */
package com.obrorio.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AreaHandler extends Handler {
  private AreaLookup.AreaCallback callback;
  private String number;

  AreaHandler(Looper looper, AreaLookup.AreaCallback callback, String number) {
    super(looper);
    this.callback = callback;
    this.number = number;
  }

  @Override
  public final void handleMessage(Message msg) {
    // msg.what is ignored, since success and failure both carry the area text in obj.
    this.callback.onArea((String) msg.obj, number);
  }
}
