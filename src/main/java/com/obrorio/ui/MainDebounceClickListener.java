package com.obrorio.ui;

import android.view.View;

import com.jaldedor.log.AppLogger;

/**
 * Selects tab 1 (greeting) on click, ignoring repeats.
 */
final class MainDebounceClickListener implements View.OnClickListener {
    private MainActivity activity;

    MainDebounceClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Rejected clicks keep the old tag, so e.g. tag 10000: a click at 10400 is ignored, one at
     * 10600 accepted. The tag must parse as a long.
     */
    @Override
    public final void onClick(View view) {
        // The view's tag holds the time of the last accepted click; clicks within 500 ms are ignored.
        if (view.getTag() == null) {
            view.setTag(Long.valueOf(System.currentTimeMillis()));
            this.activity.selectTab(1);
        } else if (System.currentTimeMillis() - Long.parseLong(view.getTag().toString()) < 500) {
            AppLogger.info("return");
        } else {
            view.setTag(Long.valueOf(System.currentTimeMillis()));
            this.activity.selectTab(1);
        }
    }
}
