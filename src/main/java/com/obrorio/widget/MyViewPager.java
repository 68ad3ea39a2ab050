package com.obrorio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

  /**
   * False by default, so paging stays off until setPagingEnabled(true) is called.
   */
  private boolean pagingEnabled;

  public MyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {

    // While paging is off, no touch is intercepted, so child views still receive touches, and
    // onTouchEvent below declines any that reach the pager.
    if (!pagingEnabled) {
      return false;
    }
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!pagingEnabled) {
      return false;
    }
    return super.onTouchEvent(event);
  }

  public void setPagingEnabled(boolean b) {
    pagingEnabled = b;
  }

}
