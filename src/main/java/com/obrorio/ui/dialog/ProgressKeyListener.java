/*
 * Passes every key event on the progress dialog to the host activity's onKeyBack, with the
 * fragment's "code" argument, when the activity implements BackKeyListener. Otherwise it returns
 * false and leaves the key to the dialog's default handling.
 */
package com.obrorio.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressKeyListener implements DialogInterface.OnKeyListener {
  private ProgressFragment fragment;
  
  ProgressKeyListener(ProgressFragment fragment) { this.fragment = fragment; }
  
  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) { return (this.fragment.getActivity() instanceof ProgressFragment.BackKeyListener) ? ((ProgressFragment.BackKeyListener)this.fragment.getActivity()).onKeyBack(this.fragment.getArguments().getInt("code")) : false; }
}
