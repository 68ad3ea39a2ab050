/*
 * Supplies the two login pages of LoginByOtherWayActivity. Position 0 is the password login
 * fragment and position 1 is the dynamic-password one, with titles read from the given resource
 * ids.
 */
package com.obrorio.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class LoginPagerAdapter extends FragmentPagerAdapter {
    private LoginByOtherWayActivity activity;
    /**
     * Indexed by page position, so it needs at least two entries to match getCount.
     */
    private int[] titleIds;

    LoginPagerAdapter(LoginByOtherWayActivity loginByOtherWayActivity, FragmentManager fragmentManager, int[] iArr) {
        super(fragmentManager);
        this.activity = loginByOtherWayActivity;
        this.titleIds = iArr;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return this.activity.getResources().getString(this.titleIds[i]);
    }

    @Override
    public final Fragment getItem(int i) {
        // Each call builds a new fragment. FragmentPagerAdapter asks again only when the
        // FragmentManager does not already hold the fragment for that position.
        switch (i) {
            case 0:
                return LoginByPassFragment.newInstance();
            case 1:
                return LoginByDynamicFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public final int getCount() {
        return 2;
    }
}
