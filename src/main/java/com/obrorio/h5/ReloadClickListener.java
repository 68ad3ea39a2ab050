/*
 * Click handler that ButterKnife attaches to the error view. Each click passes through
 * ButterKnife's debouncing base and then calls the fragment's doReload; the binder argument is not
 * kept.
 */
package com.obrorio.h5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ReloadClickListener extends DebouncingOnClickListener {

    private H5Fragment fragment;

    ReloadClickListener(H5Fragment$$ViewBinder binder, H5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(View p1) {
        fragment.doReload();
    }

}
