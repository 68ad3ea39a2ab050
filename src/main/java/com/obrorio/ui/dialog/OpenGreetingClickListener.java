/*
 * Dialog button that closes the dialog and, reporting goToBusinessUi(9), opens MyGreetingActivity.
 * When the context already is that activity, it only dismisses, so no second copy is started on
 * top of it.
 */
package com.obrorio.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.ui.MyGreetingActivity;
import com.obrorio.util.AnalyticsTracker;

final class OpenGreetingClickListener implements android.content.DialogInterface.OnClickListener {
  private Context context;
  
  OpenGreetingClickListener(Context context) {
    this.context = context;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (!(context instanceof MyGreetingActivity)) {
      AnalyticsTracker.goToBusinessUi(9);
      context.startActivity(new Intent(context, MyGreetingActivity.class));
    }
  }
}
