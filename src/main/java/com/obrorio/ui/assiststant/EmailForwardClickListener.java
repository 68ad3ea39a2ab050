/*
 * ButterKnife-bound click handler that starts forwarding in the preview activity; its debouncing
 * base class drops rapid repeated clicks.
 */
package com.obrorio.ui.assiststant;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class EmailForwardClickListener extends DebouncingOnClickListener {
    private EmailPreviewActivity activity;

    EmailForwardClickListener(EmailPreviewActivity$$ViewBinder binder, EmailPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.doForward();
    }
}
