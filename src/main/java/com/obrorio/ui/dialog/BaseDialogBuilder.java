/*
 * Generic self-typed builder base that holds only the static CANCELABLE_OTO_KEY.
 */
package com.obrorio.ui.dialog;

abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {
  public static String CANCELABLE_OTO_KEY = "cancelable_oto";
}
