/*
 * Attaches a click listener to each of the four buttons in the invite layout; each listener is
 * built with this binder and the target popup.
 */
package com.obrorio.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.obrorio.R;

public class InvitePopupWindow$$ViewBinder<T extends InvitePopupWindow> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails with an error quoting the method description given here.
    view = finder.findRequiredView(source, R.id.invite_sms, "method 'doInviteBySms'");
    view.setOnClickListener(new InviteSmsClickListener(this, target));
    view = finder.findRequiredView(source, R.id.invite_qq, "method 'doInviteByQQ'");
    view.setOnClickListener(new InviteQqClickListener(this, target));
    view = finder.findRequiredView(source, R.id.invite_wechat, "method 'doInviteByWechat'");
    view.setOnClickListener(new InviteWechatClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'doCancel'");
    view.setOnClickListener(new InviteCancelClickListener(this, target));
  }

  /**
   * Left empty because bind stores nothing on the target; the listeners are held by the views.
   */
  @Override
  public void unbind(T target) {
  }
}
