/*
 * On each page selection it shows the toast_network_disconnect text when
 * android.support.v4.app.b_2.d(activity) returns false. It then stops
 * VoicePlayer.getInstance(activity, false), so the previous page's audio ends. Scroll callbacks
 * are ignored.
 */
package com.obrorio.ui;

import android.support.v4.view.ViewPager;

import com.obrorio.R;
import com.obrorio.voice.playback.VoicePlayer;

final class GreetingPageChangeListener implements ViewPager.OnPageChangeListener {
    private ChangeGreetingActivity activity;

    GreetingPageChangeListener(ChangeGreetingActivity act) {
        activity = act;
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (!android.support.v4.app.b_2.d(activity)) {
            activity.showToast(R.string.toast_network_disconnect);
        }

        VoicePlayer.getInstance(activity, false).stop();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
