/*
 * Butter Knife click handler that calls GreetingPageFragment.doRetry; DebouncingOnClickListener
 * calls doClick only for clicks it does not drop as too quick a repeat.
 */
package com.obrorio.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RetryDebouncedClickListener extends DebouncingOnClickListener {

    private GreetingPageFragment fragment;

    RetryDebouncedClickListener(GreetingPageFragment$$ViewBinder binder, final GreetingPageFragment target) {
        this.fragment = target;
    }

    @Override
    public final void doClick(View view) {
        this.fragment.doRetry();
    }
}
