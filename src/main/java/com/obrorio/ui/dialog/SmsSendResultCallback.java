/*
 * Shows a success or failure toast for the SMS send result, then releases the dialog. The toast
 * comes first because release nulls the context it uses.
 */
package com.obrorio.ui.dialog;

import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.contextual.SmsSender;

final class SmsSendResultCallback implements SmsSender.SendCallback {
  private SmsSendListener parent;
  
  SmsSendResultCallback(SmsSendListener parent) {
    this.parent = parent;
  }
  
  @Override
  public final void onResult(boolean success) {
    if (success) {
      Toast.makeText(this.parent.dialog.context, R.string.toast_send_sms_successful, 0).show();
    } else {
      Toast.makeText(this.parent.dialog.context, R.string.toast_send_sms_failed, 0).show();
    } 
    SendSmsDialog.release(this.parent.dialog);
  }
}
