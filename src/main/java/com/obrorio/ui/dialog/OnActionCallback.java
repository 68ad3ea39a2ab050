/*
 * Callback interface for a single action with no arguments or result.
 */
package com.obrorio.ui.dialog;

public interface OnActionCallback {
  void onAction();
}
