package com.obrorio.ui.dialog;

/**
 * Callback fired when a dialog list item is chosen, without its position.
 */
public interface SelectionCallback {
  void onSelected();
}
