/*
 * Confirm and cancel handler for SendSmsDialog. Confirm sends the entered text to the captured
 * contact through SmsSender and closes the dialog, leaving release to SmsSendResultCallback.
 * Cancel releases the dialog and then closes it.
 */
package com.obrorio.ui.dialog;

import android.text.TextUtils;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contextual.SmsSender;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AnalyticsTracker;

final class SmsSendListener implements EditTextDialog.EditDialogCallback {
  final SendSmsDialog dialog;
  
  private SimpleContact contact;
  
  SmsSendListener(SendSmsDialog dialog, SimpleContact contact) {
    this.dialog = dialog;
    this.contact = contact;
  }
  
  @Override
  public final void onConfirm() {
    String content = this.dialog.getContent();
    AppLogger.info("content " + content);
    // Empty text keeps the dialog open with a toast.
    if (TextUtils.isEmpty(content)) {
      Toast.makeText(this.dialog.context, R.string.toast_sms_can_not_be_empty, 0).show();
      return;
    } 
    // Text is limited to 70 characters: 70 passes, while 71 is rejected with a toast and the
    // dialog stays open.
    if (content.length() > 70) {
      Toast.makeText(this.dialog.context, R.string.toast_sms_content_large_than_70, 0).show();
      return;
    } 
    AnalyticsTracker.recommendShare(1);
    (new SmsSender(this.dialog.context)).sendSms(this.contact.phoneNumber, content, new SmsSendResultCallback(this));
    this.dialog.dismiss();
  }
  
  @Override
  public final void onCancel() {
    SendSmsDialog.release(this.dialog);
    this.dialog.dismiss();
  }
}
