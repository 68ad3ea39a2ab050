/*
 * Fills the order screen's three combo items and its pay button from the layout, and clears them
 * again. bind fails with an exception naming the field if an id is missing or its view has another
 * type.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.obrorio.R;
import com.obrorio.widget.item.AutoResponseComboItem;

public class AutoResponseOrderActivity$$ViewBinder<T extends AutoResponseOrderActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.comboFirst = ((AutoResponseComboItem)finder.castView((View)finder.findRequiredView(source, R.id.combo_first, "field 'comboFirst'"), R.id.combo_first, "field 'comboFirst'"));
    target.comboSecond = ((AutoResponseComboItem)finder.castView((View)finder.findRequiredView(source, R.id.combo_second, "field 'comboSecond'"), R.id.combo_second, "field 'comboSecond'"));
    target.comboThird = ((AutoResponseComboItem)finder.castView((View)finder.findRequiredView(source, R.id.combo_third, "field 'comboThird'"), R.id.combo_third, "field 'comboThird'"));
    target.btnPay = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay'"), R.id.btn_pay, "field 'btnPay'"));
  }
  
  /**
   * Nulls each of the four fields that bind set, so the activity holds no view references until
   * the next bind.
   */
  @Override
  public void unbind(T target)
  {
    target.comboFirst = null;
    target.comboSecond = null;
    target.comboThird = null;
    target.btnPay = null;
  }
}
