/*
 * Lazily created singleton that shows a long background-running toast. It starts enabled; disable
 * suppresses the toast until enable is called.
 */
package com.obrorio.contact;

import android.content.Context;
import android.widget.Toast;

/**
 * 后台运行toast提示
 * 
 */
public final class ToastNotifier {
  private static ToastNotifier instance = null;

  public static ToastNotifier getInstance() {
    if (instance == null) {
      instance = new ToastNotifier();
    }
    return instance;
  }

  private boolean enabled = true;

  public final void showBackgroundToast(Context context) {
    if (this.enabled) {
      Toast.makeText(context, "和留言仍在后台运行", Toast.LENGTH_LONG).show();
    }
  }

  public final void enable() {
    enabled = true;
  }

  public final void disable() {
    enabled = false;
  }
}
