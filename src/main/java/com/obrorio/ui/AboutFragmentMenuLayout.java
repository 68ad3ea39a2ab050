/*
 * Binds About menu rows from item_about_menu and the given item ids, then adds a "new" badge on
 * two rows. The update row gets it when the installed version code is lower than the stored
 * latest_version_code. The activity row gets it while has_new_activity is still true.
 * AboutFragmentMenuClickListener clears that flag and refreshes the menu.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.ImageView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.widget.MenuLayout;

final class AboutFragmentMenuLayout extends MenuLayout.MenuAdapter {
    private AboutFragment fragment;

    AboutFragmentMenuLayout(AboutFragment fragment, int value, int[] itemIds) {
        super(R.layout.item_about_menu, itemIds);
        this.fragment = fragment;
    }

    @Override
    public final void bindView(View view, int position) {
        super.bindView(view, position);
        switch (view.getId()) {
            case R.string.button_update_version:
                AppLogger.info("当前版本 " + AppUtils.getVersionCode(this.fragment.host));
                // A missing stored value reads as "0", so with nothing stored the installed
                // version is compared against "0".
                AppLogger.info("最新版本 " + AppHelper.getString("latest_version_code", "0"));
                // Marks the item when a newer version is known
                if (AppUtils.isVersionLower(AppUtils.getVersionCode(this.fragment.host), AppHelper.getString("latest_version_code", "0"))) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
                    imageView.setImageResource(R.drawable.bg_slidingmenu_item_callnew);
                    imageView.setVisibility(View.VISIBLE);
                }
                break;
            case R.string.title_activity_prefecture:
                AppLogger.info("SettingUtil.getValue(SettingUtil.HAS_NEW_ACTIVITY,true) " + AppHelper.getBoolean("has_new_activity", true));
                // The flag defaults to true, so the badge shows until the click listener writes
                // false.
                if (AppHelper.getBoolean("has_new_activity", true)) {
                    ImageView imageview = (ImageView) view.findViewById(R.id.ivImage);
                    imageview.setImageResource(R.drawable.bg_slidingmenu_item_callnew);
                    imageview.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
