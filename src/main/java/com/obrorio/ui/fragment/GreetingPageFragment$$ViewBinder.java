/*
 * ButterKnife view binder for GreetingPageFragment. bind looks up each @Bind id in the source,
 * casts it and stores it in the target's package-private fields, and unbind nulls the same six
 * fields. Lookups go through findRequiredView, so a layout missing any of these ids fails at bind
 * time, and the quoted field name appears in the message.
 */
package com.obrorio.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.obrorio.R;
import com.obrorio.widget.AutoVerticalScrollTextView;
import com.obrorio.widget.ViewPagerTitleLayout;

public class GreetingPageFragment$$ViewBinder<T extends GreetingPageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for each lookup; layout_error needs the raw View as well as the
        // cast field so its click listener can be set.
        View view;
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
        target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
        view = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
        target.layoutLoading = finder.castView(view, R.id.layout_loading, "field 'layoutLoading'");
        // layout_error is both a bound field and the doRetry click target.
        // RetryDebouncedClickListener wires the click.
        view = finder.findRequiredView(source, R.id.layout_error, "field 'layoutError' and method 'doRetry'");
        target.layoutError = finder.castView(view, R.id.layout_error, "field 'layoutError'");
        view.setOnClickListener(new RetryDebouncedClickListener(this, target));
        view = finder.findRequiredView(source, R.id.tvCurReplyVoice, "field 'tvCurReplyVoice'");
        target.tvCurReplyVoice = finder.castView(view, R.id.tvCurReplyVoice, "field 'tvCurReplyVoice'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared, and the click listener set in bind stays on the
        // layout_error view. Code running after unbind sees null fields, which is why
        // GreetingPageFragment guards some of them.
        target.indicator = null;
        target.viewPager = null;
        target.layoutContent = null;
        target.layoutLoading = null;
        target.layoutError = null;
        target.tvCurReplyVoice = null;
    }
}
