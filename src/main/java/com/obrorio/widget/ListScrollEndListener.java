/*
 * After an expand animation (mode 0) of a view sitting directly in a ListView, scrolls the list so
 * the anchor view comes into sight. The scroll uses the anchor's bottom as the distance and the
 * view's animation duration.
 */
package com.obrorio.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

final class ListScrollEndListener
  implements Animation.AnimationListener
{
  private View anchorView;
  private ExpandCollapseView view;
  private int mode;

  ListScrollEndListener(ExpandCollapseView expandCollapseView, int mode, View anchor)
  {
    this.view = expandCollapseView;
    this.mode = mode;
    this.anchorView = anchor;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // Collapses, and views whose parent is not a ListView, cause no scrolling.
    if ((this.mode == 0) && ((this.view.getParent() instanceof ListView)))
    {
      ListView listView = (ListView)this.view.getParent();
      int bottom = this.anchorView.getBottom();
      Rect anchorRect = new Rect();
      boolean anchorVisible = this.anchorView.getGlobalVisibleRect(anchorRect);
      Rect listRect = new Rect();
      listView.getGlobalVisibleRect(listRect);
      // If no part of the anchor is visible, the list scrolls without the edge comparison below.
      if (!anchorVisible)
      {
        listView.smoothScrollBy(bottom, this.view.getAnimationDuration());
        return;
      }
      // Scroll when the anchor is cut off at the list's bottom edge
      if (listRect.bottom == anchorRect.bottom)
        listView.smoothScrollBy(bottom, this.view.getAnimationDuration());
    }
  }
}
