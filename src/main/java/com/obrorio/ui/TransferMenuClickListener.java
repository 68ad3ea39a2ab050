/*
 * Routes taps on the transfer manager's menu rows to the blacklist screen or the marked-number
 * screen, matching each row's view id against string resource ids. Each matched row also reports
 * its own analytics event, and other ids do nothing.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.view.View;

import com.obrorio.R;
import com.obrorio.ui.blacklist.BlacklistContactsActivity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.MenuLayout;

final class TransferMenuClickListener implements MenuLayout.OnMenuClickListener
{
    private TransferManagerActivity activity;
    TransferMenuClickListener(TransferManagerActivity instance)
    {
        activity = instance;
    }

    public final void onItemClick(View view)
    {
        switch (view.getId())
        {
            case R.string.content_my_blacklist:
                activity.startActivity(new Intent(activity, BlacklistContactsActivity.class));
                // The event is sent right after the screen is started.
                AnalyticsTracker.reportEvent(AnalyticsTracker.transferInterfaceForwardBlacklist);
            break;

            case R.string.content_my_mark_number:
                activity.startActivity(new Intent(activity, MyMarkNumberActivity.class));
                AnalyticsTracker.reportEvent(AnalyticsTracker.transferInterfaceForwardMarkNumber);
            break;
        }
    }
}
