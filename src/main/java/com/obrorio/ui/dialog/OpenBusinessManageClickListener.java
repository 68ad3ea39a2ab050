/*
 * Dialog button that closes the dialog, reports goToBusinessUi with value 8 and opens
 * BusinessManageActivity from the stored context. The dialog is dismissed before the new screen
 * starts.
 */
package com.obrorio.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.util.AnalyticsTracker;

final class OpenBusinessManageClickListener implements android.content.DialogInterface.OnClickListener {
  private Context context;

  OpenBusinessManageClickListener(Context context) {
    this.context = context;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    AnalyticsTracker.goToBusinessUi(8);
    context.startActivity(new Intent(context, BusinessManageActivity.class));
  }
}
