/*
 * Click handler that logs the dialog close in analytics and then closes the owning CallDialog.
 */
package com.obrorio.widget;

import android.view.View;

import com.obrorio.util.AnalyticsTracker;

final class PageIndicatorClickListener
  implements View.OnClickListener
{
  private CallDialog owner;

  PageIndicatorClickListener(CallDialog callDialog)
  {
    this.owner = callDialog;
  }
  @Override
  public final void onClick(View v)
  {
    AnalyticsTracker.closeIncomingCallDialog();
    this.owner.close();
  }
}
