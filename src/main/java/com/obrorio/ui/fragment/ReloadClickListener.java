/*
 * Calls WebFragment.reload, which reloads the page and then reapplies the network-dependent
 * navigation and broken-view state.
 */
package com.obrorio.ui.fragment;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

    private WebFragment fragment;

    ReloadClickListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.reload();
    }
}
