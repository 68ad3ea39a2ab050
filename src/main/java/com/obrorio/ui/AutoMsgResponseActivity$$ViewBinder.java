/*
 * Copies views from the activity's layout into its view fields, and clears them again. bind looks
 * up each of thirteen ids in the given source, casts each view to the type of the field it fills,
 * and stores it on the target. unbind sets those same thirteen fields back to null. The fields
 * filled here must match the activity's @Bind fields one for one, and ButterKnife.bind(this) in
 * the activity's onCreate must run before any of them is read.
 */
package com.obrorio.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrorio.R;
import com.obrorio.widget.DrawableHorizontalButton;
import com.obrorio.widget.TextWaveView;

public class AutoMsgResponseActivity$$ViewBinder<T extends AutoMsgResponseActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView fails with an exception naming the field in the quoted text when the id is
    // absent from the layout. castView does the same when the view found is not of the requested
    // type. A layout change that drops or retypes a view therefore breaks here, at bind time,
    // rather than later.
    target.tvMsgList = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_msg_list, "field 'tvMsgList'"), R.id.tv_msg_list, "field 'tvMsgList'"));
    target.tvUsed = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_used, "field 'tvUsed'"), R.id.tv_used, "field 'tvUsed'"));
    // The custom TextWaveView and DrawableHorizontalButton are cast exactly as their fields are
    // declared, so those layout entries must stay these classes or their subclasses.
    target.twvUsed = ((TextWaveView)finder.castView((View)finder.findRequiredView(source, R.id.twv_used, "field 'twvUsed'"), R.id.twv_used, "field 'twvUsed'"));
    target.btnOrderMsg = ((DrawableHorizontalButton)finder.castView((View)finder.findRequiredView(source, R.id.btn_order_msg, "field 'btnOrderMsg'"), R.id.btn_order_msg, "field 'btnOrderMsg'"));
    target.sSwitch = ((SwitchCompat)finder.castView((View)finder.findRequiredView(source, R.id.sSwitch, "field 'sSwitch'"), R.id.sSwitch, "field 'sSwitch'"));
    target.ivArrowSetting = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_arrow_setting, "field 'ivArrowSetting'"), R.id.iv_arrow_setting, "field 'ivArrowSetting'"));
    target.layoutAutoMsgSetting = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_auto_msg_setting, "field 'layoutAutoMsgSetting'"), R.id.layout_auto_msg_setting, "field 'layoutAutoMsgSetting'"));
    target.tvAdvise = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_advise, "field 'tvAdvise'"), R.id.tv_advise, "field 'tvAdvise'"));
    target.layoutShowContent = ((ScrollView)finder.castView((View)finder.findRequiredView(source, R.id.layout_show_content, "field 'layoutShowContent'"), R.id.layout_show_content, "field 'layoutShowContent'"));
    target.layoutLoading = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'"), R.id.layout_loading, "field 'layoutLoading'"));
    target.layoutError = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_error, "field 'layoutError'"), R.id.layout_error, "field 'layoutError'"));
    target.tvAdviseTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_advise_title, "field 'tvAdviseTitle'"), R.id.tv_advise_title, "field 'tvAdviseTitle'"));
    target.btnRefresh = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'"), R.id.btn_refresh, "field 'btnRefresh'"));
  }
  
  @Override
  public void unbind(T target)
  {
    // After unbind, any code that still reaches the activity finds these fields null until bind
    // runs again.
    target.tvMsgList = null;
    target.tvUsed = null;
    target.twvUsed = null;
    target.btnOrderMsg = null;
    target.sSwitch = null;
    target.ivArrowSetting = null;
    target.layoutAutoMsgSetting = null;
    target.tvAdvise = null;
    target.layoutShowContent = null;
    target.layoutLoading = null;
    target.layoutError = null;
    target.tvAdviseTitle = null;
    target.btnRefresh = null;
  }
}
