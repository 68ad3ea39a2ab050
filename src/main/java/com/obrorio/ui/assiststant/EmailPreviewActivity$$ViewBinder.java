/*
 * Looks up each view of the email preview screen by resource id, casts it to the type of the
 * matching activity field and stores it there, and unbind sets all twelve fields back to null. The
 * forward button also gets a click listener built from this binder and the target activity. bind
 * must run before any bound field is read, and after unbind every field is null again.
 */
package com.obrorio.ui.assiststant;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrorio.R;

public class EmailPreviewActivity$$ViewBinder<T extends EmailPreviewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is missing from the layout, and
   * the description string names the field so the failure points to it; castView then converts the
   * view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup because each view is stored in its field before the
    // next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_email_send, "field 'tvEmailSend'");
    target.tvEmailSend = finder.castView(view, R.id.tv_email_send, "field 'tvEmailSend'");
    view = finder.findRequiredView(source, R.id.tv_email_receiver, "field 'tvEmailReceiver'");
    target.tvEmailReceiver = finder.castView(view, R.id.tv_email_receiver, "field 'tvEmailReceiver'");
    view = finder.findRequiredView(source, R.id.tv_email_copyto, "field 'tvEmailCopyto'");
    target.tvEmailCopyto = finder.castView(view, R.id.tv_email_copyto, "field 'tvEmailCopyto'");
    view = finder.findRequiredView(source, R.id.tv_email_time, "field 'tvEmailTime'");
    target.tvEmailTime = finder.castView(view, R.id.tv_email_time, "field 'tvEmailTime'");
    view = finder.findRequiredView(source, R.id.tv_email_attachment, "field 'tvEmailAttachment'");
    target.tvEmailAttachment = finder.castView(view, R.id.tv_email_attachment, "field 'tvEmailAttachment'");
    view = finder.findRequiredView(source, R.id.tv_attachment_count, "field 'tvAttachmentCount'");
    target.tvAttachmentCount = finder.castView(view, R.id.tv_attachment_count, "field 'tvAttachmentCount'");
    view = finder.findRequiredView(source, R.id.btn_attachment_pan, "field 'btnAttachmentPan'");
    target.btnAttachmentPan = finder.castView(view, R.id.btn_attachment_pan, "field 'btnAttachmentPan'");
    // This description names both the field and the doForward method, because this one view
    // carries a field and a click handler.
    view = finder.findRequiredView(source, R.id.btn_forward, "field 'btnForward' and method 'doForward'");
    target.btnForward = finder.castView(view, R.id.btn_forward, "field 'btnForward'");
    // The listener is attached to the looked-up view after the cast and receives the target, which
    // is how a tap reaches the activity.
    view.setOnClickListener(new EmailForwardClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_email_title, "field 'tvEmailTitle'");
    target.tvEmailTitle = finder.castView(view, R.id.tv_email_title, "field 'tvEmailTitle'");
    view = finder.findRequiredView(source, R.id.tv_email_content, "field 'tvEmailContent'");
    target.tvEmailContent = finder.castView(view, R.id.tv_email_content, "field 'tvEmailContent'");
    view = finder.findRequiredView(source, R.id.layout_attachment, "field 'layoutAttachment'");
    target.layoutAttachment = finder.castView(view, R.id.layout_attachment, "field 'layoutAttachment'");
    view = finder.findRequiredView(source, R.id.ic_attachment, "field 'icAttachment'");
    target.icAttachment = finder.castView(view, R.id.ic_attachment, "field 'icAttachment'");
  }

  /**
   * Clears exactly the fields bind set, so the activity stops holding its views; anything reading
   * them afterwards gets null.
   */
  @Override public void unbind(T target) {
    target.tvEmailSend = null;
    target.tvEmailReceiver = null;
    target.tvEmailCopyto = null;
    target.tvEmailTime = null;
    target.tvEmailAttachment = null;
    target.tvAttachmentCount = null;
    target.btnAttachmentPan = null;
    target.btnForward = null;
    target.tvEmailTitle = null;
    target.tvEmailContent = null;
    target.layoutAttachment = null;
    target.icAttachment = null;
  }
}
