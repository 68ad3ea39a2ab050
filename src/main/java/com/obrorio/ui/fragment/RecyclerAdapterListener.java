package com.obrorio.ui.fragment;

import android.view.View;

final class RecyclerAdapterListener implements com.jude.easyrecyclerview.a.d_2.a_2 {

    private ChangeGreetingFragment fragment;

    RecyclerAdapterListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View a() {
        return ChangeGreetingFragment.access$4700(this.fragment);
    }

    @Override
    public final void b() {

        this.fragment.refreshList();
    }
}
