/*
 * Opens H5Activity on WebActivity.ctype11Url with a fixed title when the view is tapped, using the
 * fragment's activity as the launch context.
 */
package com.obrorio.ui.fragment;

import android.view.View;

import com.obrorio.h5.H5Activity;
import com.obrorio.ui.WebActivity;

final class HeadImageClickListener implements View.OnClickListener {

    private ChangeGreetingFragment fragment;

    HeadImageClickListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        H5Activity.openWithTitle(this.fragment.getActivity(), WebActivity.ctype11Url, "我的头衔");
    }
}
