/*
 * ButterKnife binder for H5Fragment. The fragment requests it through ButterKnife.bind in
 * onCreateView. It fills the three view fields and routes taps on the error view to doReload;
 * unbind, reached from onDestroyView, nulls the fields again.
 */
package com.obrorio.h5;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrorio.R;

public class H5Fragment$$ViewBinder<T extends H5Fragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the ID is missing from the inflated layout, so
        // fragment_greeting_web_page must contain all three views.
        view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
        target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
        view = finder.findRequiredView(source, R.id.page_error, "field 'pageError' and method 'doReload'");
        target.pageError = finder.castView(view, R.id.page_error, "field 'pageError'");
        // Taps on the error view go through ReloadClickListener to the fragment's doReload.
        view.setOnClickListener(new ReloadClickListener(this,target));
        view = finder.findRequiredView(source, R.id.imgView_jump, "field 'imgView_jump'");
        target.imgView_jump = finder.castView(view, R.id.imgView_jump, "field 'imgView_jump'");
    }

    @Override
    public void unbind(T target) {
        // After this, webView is null, which is why H5Fragment.loadUrl, setVoxStatus and
        // getCurrentUrl test it before use.
        target.webView = null;
        target.pageError = null;
        target.imgView_jump=null;
    }
}
