/*
 * Copies views from an inflated layout into the matching fields of an AssistantChatActivity, and
 * clears those fields again. bind takes each id in turn, asks the finder for that view inside
 * source, casts it to the field's declared type and stores it on target. unbind sets the same
 * fields back to null. AssistantChatActivity calls ButterKnife.bind(this) right after
 * setContentView, so every one of these ids must already be in its content view at that point.
 */
package com.obrorio.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.obrorio.R;

/**
 * T is bounded by AssistantChatActivity, so the same binder also accepts subclasses and fills the
 * fields they inherit.
 */
public class AssistantChatActivity$$ViewBinder<T extends AssistantChatActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the given description when the id is absent,
    // and castView fails the same way when the view is not of the field's type. A layout change
    // that drops or retypes one of these views therefore breaks binding when the screen is
    // created.
    view = finder.findRequiredView(source, R.id.actionbar_name, "field 'actionbarName'");
    target.actionbarName = finder.castView(view, R.id.actionbar_name, "field 'actionbarName'");
    view = finder.findRequiredView(source, R.id.tvInterceptNumber, "field 'tvInterceptNumber'");
    target.tvInterceptNumber = finder.castView(view, R.id.tvInterceptNumber, "field 'tvInterceptNumber'");
    view = finder.findRequiredView(source, R.id.actionbar_num, "field 'actionbarNum'");
    target.actionbarNum = finder.castView(view, R.id.actionbar_num, "field 'actionbarNum'");
    view = finder.findRequiredView(source, R.id.actionbar_area, "field 'actionbarArea'");
    target.actionbarArea = finder.castView(view, R.id.actionbar_area, "field 'actionbarArea'");
    view = finder.findRequiredView(source, R.id.tvMark, "field 'tvMark'");
    target.tvMark = finder.castView(view, R.id.tvMark, "field 'tvMark'");
    view = finder.findRequiredView(source, R.id.ivEarpiece, "field 'ivEarpiece'");
    target.ivEarpiece = finder.castView(view, R.id.ivEarpiece, "field 'ivEarpiece'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.layout_email_assistant, "field 'layoutEmailAssistant'");
    target.layoutEmailAssistant = finder.castView(view, R.id.layout_email_assistant, "field 'layoutEmailAssistant'");
    view = finder.findRequiredView(source, R.id.lvMessage, "field 'lvMessage'");
    target.lvMessage = finder.castView(view, R.id.lvMessage, "field 'lvMessage'");
    view = finder.findRequiredView(source, R.id.record_dialog, "field 'recordDialog'");
    target.recordDialog = finder.castView(view, R.id.record_dialog, "field 'recordDialog'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.btn_order_list, "field 'btnOrderList'");
    target.btnOrderList = finder.castView(view, R.id.btn_order_list, "field 'btnOrderList'");
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'layoutMenu'");
    target.layoutMenu = finder.castView(view, R.id.layout_menu, "field 'layoutMenu'");
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btnStart'");
    target.btnStart = finder.castView(view, R.id.btn_start, "field 'btnStart'");
    view = finder.findRequiredView(source, R.id.tab_text, "field 'tabText'");
    target.tabText = finder.castView(view, R.id.tab_text, "field 'tabText'");
  }

  /**
   * Must null exactly the fields that bind assigns; a field added to bind but not here keeps its
   * view referenced after unbind.
   */
  @Override
  public void unbind(T target) {
    target.actionbarName = null;
    target.tvInterceptNumber = null;
    target.actionbarNum = null;
    target.actionbarArea = null;
    target.tvMark = null;
    target.ivEarpiece = null;
    target.toolbar = null;
    target.layoutEmailAssistant = null;
    target.lvMessage = null;
    target.recordDialog = null;
    target.container = null;
    target.btnOrderList = null;
    target.layoutMenu = null;
    target.btnStart = null;
    target.tabText = null;
  }
}
