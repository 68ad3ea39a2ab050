/*
 * Hosts the guide fragment in the content view and closes when the fragment reports it is
 * finished. The flag from the starting intent is passed to the fragment only when true, so by
 * default the fragment receives no arguments.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jaldedor.log.AppLogger;

public class GuideActivity extends FragmentActivity implements GuideFragment.OnGuideFinishListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isFromAboutFragment = getIntent().getBooleanExtra("isFromAboutFragment", false);
        AppLogger.debug("isFromAboutFragment " + isFromAboutFragment);

        GuideFragment guideFragmet = new GuideFragment();
        if (isFromAboutFragment) {
            Bundle args = new Bundle();
            args.putBoolean("isFromAboutFragment", isFromAboutFragment);
            guideFragmet.setArguments(args);
        }

        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy. The new instance built above is then simply discarded.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, guideFragmet)
                    .commit();
        }
    }

    @Override
    public final void onFinish() {
        finish();
    }
}
