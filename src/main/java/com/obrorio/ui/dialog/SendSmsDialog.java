/*
 * Edit-text dialog for sending an SMS to a contact. The constructor sets the title, send button
 * and default text, and attaches SmsTextWatcher. showSmsPrompt retitles the dialog for the contact
 * and shows it with SmsSendListener. release runs on cancel or after the send result and nulls
 * context, so the dialog cannot use its context after that.
 */
package com.obrorio.ui.dialog;

import android.support.v4.app.b_2;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppUtils;

public final class SendSmsDialog extends EditTextDialog {
  
  boolean isSent;
  
  Context context;
  
  TextWatcher textWatcher;
  
  // Hides the keyboard and drops the references held by the dialog
  static void release(SendSmsDialog dialog) {
    AppUtils.hideKeyboard(dialog.context, dialog.contentView);
    dialog.textWatcher = null;
    dialog.context = null;
  }
  
  public SendSmsDialog(Context context) {
    super(context);
    this.context = context;
    setTitleRes(R.string.title_send_sms_to_add_friend);
    setButtonRes(R.string.button_send);
    setDefaultContent(R.string.content_recommend_download);
    this.textWatcher = new SmsTextWatcher(this);
    this.contentView.addTextChangedListener(this.textWatcher);
  }
  
  public final void markSent(boolean isSent) {
    this.isSent = isSent;
  }
  
  public final void showSmsPrompt(SimpleContact contact) {
    if (TextUtils.isEmpty(b_2.l(this.context))) {
      Toast.makeText(this.context, R.string.toast_no_sim_send_sms, 0).show();
      return;
    } 
    if (contact == null) {
      b_2.r("contact == null");
      return;
    } 
    AppLogger.info("contact " + contact);
    // The title is the contact's name followed by its phone number in full-width parentheses.
    setTitle(contact.name + "（" + contact.phoneNumber + "）");
    super.show(new SmsSendListener(this, contact));
  }
}
