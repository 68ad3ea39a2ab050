/*
 * Connects an AutoResponseSettingActivity to the views of its layout. bind looks up each view by
 * resource id in source, casts it to the type of the matching field and stores it on target.
 * unbind clears the same ten fields so the activity stops holding those views. bind must run
 * before any of these fields is read.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrorio.R;

public class AutoResponseSettingActivity$$ViewBinder<T extends AutoResponseSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if source has no view with the id, the finder fails and the quoted
   * field text names the binding that broke. castView takes its result type from the field being
   * assigned, so one call serves the TextView, EditText, ImageView and LinearLayout fields alike.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_check_status, "field 'tvCheckStatus'");
    target.tvCheckStatus = finder.castView(view, R.id.tv_check_status, "field 'tvCheckStatus'");
    view = finder.findRequiredView(source, R.id.et_msg_content, "field 'etMsgContent'");
    target.etMsgContent = finder.castView(view, R.id.et_msg_content, "field 'etMsgContent'");
    view = finder.findRequiredView(source, R.id.ivAllIncoming, "field 'ivAllIncoming'");
    target.ivAllIncoming = finder.castView(view, R.id.ivAllIncoming, "field 'ivAllIncoming'");
    view = finder.findRequiredView(source, R.id.vgAllIncoming, "field 'vgAllIncoming'");
    target.vgAllIncoming = finder.castView(view, R.id.vgAllIncoming, "field 'vgAllIncoming'");
    view = finder.findRequiredView(source, R.id.ivContactIncoming, "field 'ivContactIncoming'");
    target.ivContactIncoming = finder.castView(view, R.id.ivContactIncoming, "field 'ivContactIncoming'");
    view = finder.findRequiredView(source, R.id.vgContactIncoming, "field 'vgContactIncoming'");
    target.vgContactIncoming = finder.castView(view, R.id.vgContactIncoming, "field 'vgContactIncoming'");
    view = finder.findRequiredView(source, R.id.ivStrangerIncoming, "field 'ivStrangerIncoming'");
    target.ivStrangerIncoming = finder.castView(view, R.id.ivStrangerIncoming, "field 'ivStrangerIncoming'");
    view = finder.findRequiredView(source, R.id.vgStrangerIncoming, "field 'vgStrangerIncoming'");
    target.vgStrangerIncoming = finder.castView(view, R.id.vgStrangerIncoming, "field 'vgStrangerIncoming'");
    view = finder.findRequiredView(source, R.id.tv_konw, "field 'tvKonw'");
    target.tvKonw = finder.castView(view, R.id.tv_konw, "field 'tvKonw'");
    view = finder.findRequiredView(source, R.id.iv_filter, "field 'ivFilter'");
    target.ivFilter = finder.castView(view, R.id.iv_filter, "field 'ivFilter'");
  }

  /**
   * Mirrors bind field by field. A field added to bind must also be nulled here, or its view stays
   * referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.tvCheckStatus = null;
    target.etMsgContent = null;
    target.ivAllIncoming = null;
    target.vgAllIncoming = null;
    target.ivContactIncoming = null;
    target.vgContactIncoming = null;
    target.ivStrangerIncoming = null;
    target.vgStrangerIncoming = null;
    target.tvKonw = null;
    target.ivFilter = null;
  }
}
