/*
 * Binds the three views of AutoMsgGuideActivity to their fields by resource id with ButterKnife,
 * and sets the fields back to null on unbind.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrorio.R;

public class AutoMsgGuideActivity$$ViewBinder<T extends AutoMsgGuideActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView makes each view mandatory, so a layout missing any of these ids fails the
   * bind with the field name in the error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.btnOpenExperience = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_open_experience, "field 'btnOpenExperience'"), R.id.btn_open_experience, "field 'btnOpenExperience'");
    target.ivSelected = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivSelected, "field 'ivSelected'"), R.id.ivSelected, "field 'ivSelected'");
    target.tvAgree = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_agree, "field 'tvAgree'"), R.id.tv_agree, "field 'tvAgree'");
  }

  @Override public void unbind(T target) {
    target.btnOpenExperience = null;
    target.ivSelected = null;
    target.tvAgree = null;
  }
}
