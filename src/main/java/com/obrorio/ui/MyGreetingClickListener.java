/*
 * Butter Knife click binding that calls doAdd on MyGreetingActivity. DebouncingOnClickListener
 * calls doClick only for clicks it lets through.
 */
package com.obrorio.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class MyGreetingClickListener extends DebouncingOnClickListener {
    private MyGreetingActivity activity;

    /**
     * The view binder argument is not kept.
     */
    MyGreetingClickListener(MyGreetingActivity$$ViewBinder myGreetingActivity$$ViewBinder, MyGreetingActivity myGreetingActivity) {
        this.activity = myGreetingActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.doAdd();
    }
}
