/*
 * Routes each click on the About menu to the screen for that item by switching on the clicked
 * view's id, which matches a string resource id per item. Most items start an activity through the
 * fragment's host. The share item shows a dialog instead. The update item checks storage and
 * network before asking the fragment to check for an update. It shares the "has_new_activity" flag
 * with AboutFragmentMenuLayout, which draws a badge on the activity row while the flag is true.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.obrorio.R;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.MenuLayout;

class AboutFragmentMenuClickListener implements MenuLayout.OnMenuClickListener {
    private AboutFragment fragment;

    AboutFragmentMenuClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.string.title_activity_prefecture:
                fragment.host.startActivity(WebActivity.createPrefectureIntent(fragment.host));
                // The flag defaults to true, so the first visit writes false. The menu is then
                // refreshed so the next bind in AboutFragmentMenuLayout skips the badge. Later
                // clicks skip both the write and the refresh.
                if (AppHelper.getBoolean("has_new_activity", true)) {
                    AppHelper.putBoolean("has_new_activity", false);
                    fragment.menuLayout.refreshMenu();
                }
                break;
            case R.string.button_function_introduce:
                Intent intent = new Intent(fragment.host, GuideActivity.class);
                intent.putExtra("isFromAboutFragment", true);
                fragment.host.startActivity(intent);
                break;
            case R.string.button_recommend_friend:
                Intent intent2 = new Intent(fragment.host, AllContanctsActivity.class);
                intent2.putExtra("extra_show_upload_contact", false);
                intent2.putExtra("extra_recommend_friend", true);
                fragment.host.startActivity(intent2);
                break;
            case R.string.button_share_app:
                String shareContent = fragment.getString(R.string.content_share_to_other_app);
                String shareUrl = fragment.getString(R.string.content_share_to_url);
                // The share dialog gets the app name as title, the share text and the share URL,
                // with null as the fourth argument.
                BaseDialogFragment.DialogHelper.create(fragment.getActivity(), fragment.getActivity().getString(R.string.app_name), shareContent, null, shareUrl).show();
                break;
            case R.string.content_terms_and_privacy_agreement:
                fragment.host.startActivity(WebActivity.createPrivacyIntent(fragment.host));
                break;
            case R.string.button_feedback:
                fragment.host.startActivity(new Intent(fragment.host, ProposalFeedbackActivity.class));
                break;
            case R.string.button_help_center:
                fragment.host.startActivity(WebActivity.createHelpIntent(fragment.host));
                break;
            case R.string.button_update_version:
                // The checks run in order. If external storage is not "mounted", the no-card toast
                // shows. If there is no network, the other toast shows. Only when both pass does
                // the loading text show and checkUpdate run.
                if (!"mounted".equals(Environment.getExternalStorageState())) {
                    fragment.host.showToastRes(R.string.toast_no_card_no_download);
                } else if (!AppHelper.isNetworkConnected(fragment.host))
                    fragment.host.showToastRes(R.string.content_dialog_setting_faild);
                else {
                    fragment.showLoading(fragment.host.getString(R.string.content_dialog_checking_wait));
                    fragment.checkUpdate();
                }
                break;
        }
    }
}
