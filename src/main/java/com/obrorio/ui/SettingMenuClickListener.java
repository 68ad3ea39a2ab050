/*
 * Routes taps on settings menu rows to their screens. Each row's view id is the string resource id
 * of its title, so the switch matches on R.string values. Every matched row opens a new activity
 * while the settings screen stays open, and unmatched ids do nothing.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.view.View;

import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.MenuLayout;

final class SettingMenuClickListener implements MenuLayout.OnMenuClickListener
{

    private SettingActivity activity;
    SettingMenuClickListener(SettingActivity instance)
    {
        activity = instance;
    }

    public final void onItemClick(View view)
    {
        switch (view.getId())
        {

            case R.string.title_new_message_notify:
                activity.startActivity(new Intent(activity, NotifycationSettingActivity.class));
                break;

            case R.string.title_auto_msg_response:
                // The stored guide flag, which defaults to false, decides the screen. When it is
                // set, the auto-response settings open directly; otherwise the guide opens first.
                if (AppHelper.getBoolean("isAutoResponseGuide", false))
                {
                    activity.startActivity(new Intent(activity, AutoMsgResponseActivity.class));
                } else
                {
                    activity.startActivity(new Intent(activity, AutoMsgGuideActivity.class));
                }
                break;

            case R.string.content_intelligence_reply_voice:
                activity.startActivity(new Intent(activity, IntelligenceReplyVoiceActivity.class));
                break;

            case R.string.menu_transfer_manager:
                activity.startActivity(new Intent(activity,TransferManagerActivity.class));
                // The transfer manager row is the only one here that also reports an analytics
                // event.
                AnalyticsTracker.reportEvent(AnalyticsTracker.settingInterfaceForwardTransfer);
                break;

            case R.string.title_auxiliary_function:
                activity.startActivity(new Intent(activity, OthersSettingActivity.class));
                break;

            case R.string.title_about_voice_mail:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;


        }
    }
}
