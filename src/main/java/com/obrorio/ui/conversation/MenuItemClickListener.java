/*
 * Routes title bar menu ids to their actions: composing a message, opening the province activity
 * page, sharing the app and opening help.
 */
package com.obrorio.ui.conversation;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.h5.H5Activity;
import com.obrorio.ui.WebActivity;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.TitleBar;

final class MenuItemClickListener implements TitleBar.TitleMenuListener {
    private ConversationFragment fragment;

    MenuItemClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemClick(int id) {
        String provinceActivityInfo;
        Intent intent;
        switch (id) {
            case R.id.menu_create_message:
                AppLogger.info("menu_create_message");
                ConversationFragment.createMessage(this.fragment);
                return;
            // The search and more ids only log here.
            case R.id.menu_search:
                AppLogger.info("menu_search");
                return;
            case R.id.menu_more:
                AppLogger.info("menu_more");
                return;
            case R.id.menu_activity:
                AppLogger.info("menu_activity");
                // commit() writes the cleared flag synchronously, and the new-item badges on the
                // more and activity entries are then hidden.
                PreferenceManager.getDefaultSharedPreferences(this.fragment.mainActivity).edit().putBoolean("activity_need_update", false).commit();
                this.fragment.titleBar.setTitleMenuItemNewVisible(R.id.menu_more, false);
                this.fragment.titleBar.setMoreMenuItemNewVisible(R.id.menu_activity, false);
                provinceActivityInfo = UserInfoManager.getInstance().getUserProvince();
                // An empty stored province falls back to the title_activity_prefecture string as
                // the page title.
                if (TextUtils.isEmpty(provinceActivityInfo)) {
                    provinceActivityInfo = this.fragment.getString(R.string.title_activity_prefecture);
                }
                String provinceActivityUrl = UserInfoManager.getInstance().getUserProvinceUrl();
                // An empty stored URL falls back to WebActivity.jsVertUrl.
                if (TextUtils.isEmpty(provinceActivityUrl)) {
                    provinceActivityUrl = WebActivity.jsVertUrl;
                }
                H5Activity.start(this.fragment.getHostActivity(), provinceActivityUrl, provinceActivityInfo);
                // Analytics gets the province as stored, not the fallback title, so it can be
                // empty.
                AnalyticsTracker.provinceActivityPrefecture(UserInfoManager.getInstance().getUserProvince());
                return;
            case R.id.menu_share:
                AppLogger.info("menu_share");
                // The provinceActivityInfo local is reused to hold the share text.
                provinceActivityInfo = this.fragment.getString(R.string.content_share_to_other_app);
                String shareDownloadUrl = this.fragment.getString(R.string.content_share_to_url);
                // The share dialog gets the app name as title, the share text, null for the fourth
                // argument and the download URL.
                BaseDialogFragment.DialogHelper.showShareDialog(this.fragment.getHostActivity(), this.fragment.getString(R.string.app_name), provinceActivityInfo, null, shareDownloadUrl);
                AnalyticsTracker.reportEvent(AnalyticsTracker.shareMenu);
                return;
            case R.id.menu_help:
                AppLogger.info("menu_help");
                // Help opens in WebActivity through an intent built from the host activity.
                intent = WebActivity.createHelpIntent(this.fragment.getHostActivity());
                this.fragment.startActivity(intent);
                return;
            default:
                return;
        }
    }


}
