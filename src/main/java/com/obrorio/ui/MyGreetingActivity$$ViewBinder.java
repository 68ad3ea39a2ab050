/*
 * Binds MyGreetingActivity's four @Bind fields by looking up each required view by id and casting
 * it. It also attaches a MyGreetingClickListener to btn_add for the @OnClick method. unbind sets
 * the same four fields back to null.
 */
package com.obrorio.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obrorio.R;

public class MyGreetingActivity$$ViewBinder<T extends MyGreetingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so every field is
    // non-null once bind returns.
    view = finder.findRequiredView(source, R.id.my_greeting_view, "field 'myGreetingView'");
    target.myGreetingView = finder.castView(view, R.id.my_greeting_view, "field 'myGreetingView'");
    view = finder.findRequiredView(source, R.id.list_greeting, "field 'listGreeting'");
    target.listGreeting = finder.castView(view, R.id.list_greeting, "field 'listGreeting'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'doAdd'");
    target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
    view.setOnClickListener(new MyGreetingClickListener(this,target));
  }

  @Override public void unbind(T target) {
    target.myGreetingView = null;
    target.listGreeting = null;
    target.empty = null;
    target.btnAdd = null;
  }
}
