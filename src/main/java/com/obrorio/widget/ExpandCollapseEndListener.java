/*
 * Animation listener that calls animateToggle on its ExpandCollapseView when an animation ends.
 * The start and repeat callbacks do nothing, so only completion triggers the toggle.
 */
package com.obrorio.widget;

import android.view.animation.Animation;

final class ExpandCollapseEndListener
  implements Animation.AnimationListener
{
  private ExpandCollapseView view;

  ExpandCollapseEndListener(ExpandCollapseView expandCollapseView)
  {
    this.view = expandCollapseView;
  }
  @Override
  public final void onAnimationStart(Animation anim)
  {
  }
  @Override
  public final void onAnimationEnd(Animation anim)
  {
    this.view.animateToggle();
  }
  @Override
  public final void onAnimationRepeat(Animation anim)
  {
  }
}
