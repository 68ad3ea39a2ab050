/*
 * Supplies the list header for ChangeGreetingFragment: the header view comes from access$4700, and
 * every bind of it calls the fragment's refreshList.
 */
package com.obrorio.ui.fragment;

import android.view.View;

final class RecyclerAdapterListener implements ChangeGreetingFragment.HeaderView {

    private ChangeGreetingFragment fragment;

    RecyclerAdapterListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View onCreateView() {
        return ChangeGreetingFragment.access$4700(this.fragment);
    }

    @Override
    public final void onBindView() {

        this.fragment.refreshList();
    }
}
