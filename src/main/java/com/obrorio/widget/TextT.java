/*
 * A TextView that never reports focusable content and copies its press state onto a background
 * higher up: the parent's after setSend(true), otherwise the grandparent's.
 */
package com.obrorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextT extends TextView {

  /**
   * Posted 500 ms after each down and reused for every press.
   */
  private Runnable enableClickRunnable = new EnableClickRunnable(this);

  boolean clickable;

  public TextT(Context context) {
    super(context);
  }

  public TextT(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextT(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  private boolean directParent;

  /**
   * Always false, so ancestors that check hasFocusable see no focusable content here.
   */
  @Override
  public boolean hasFocusable() {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Down and move show the pressed look on the chosen background; every other action restores
    // the enabled look.
    if (event.getAction() == MotionEvent.ACTION_DOWN
        || event.getAction() == MotionEvent.ACTION_MOVE) {
      if (directParent) {
        ((ViewGroup) getParent()).getBackground().setState(
            View.PRESSED_ENABLED_STATE_SET);
      } else {
        ((ViewGroup) getParent().getParent()).getBackground().setState(
            View.PRESSED_ENABLED_STATE_SET);
      }
      // Each down clears clickable before scheduling the runnable.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        clickable = false;
        postDelayed(enableClickRunnable, 500);
      }
    } else {
      if (directParent) {
        ((ViewGroup) getParent()).getBackground().setState(View.ENABLED_STATE_SET);
      } else {
        ((ViewGroup) getParent().getParent()).getBackground().setState(
            View.ENABLED_STATE_SET);
      }
      // When clickable is set, the ending event is passed on as a cancel.
      if (clickable) {
        event.setAction(MotionEvent.ACTION_CANCEL);
        return super.onTouchEvent(event);
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * Chooses whose background gets the press state; the default, false, means the grandparent.
   */
  public void setSend(boolean b) {
    directParent = b;
  }
}
