/*
 * Background update check that reads a map of update fields and, when it has entries, posts a
 * notification whose tap starts UpdateVersionService. It passes the download URL, the version and
 * a must-update flag. The map comes from b_2.h(b_2.a(context)), and the keys MustUpVerCode, Url
 * and SoftVer are read from it. Any exception is printed and otherwise ignored, so a failed check
 * posts nothing.
 */
package com.obrorio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.service.UpdateVersionService;
import com.obrorio.util.AppUtils;

import java.util.Map;

final class UpdateCheckTask implements Runnable {
    private UpdateCheckReceiver receiver;
    private Context context;

    UpdateCheckTask(UpdateCheckReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> updateInfo = android.support.v4.app.b_2.h(android.support.v4.app.b_2.a(this.context));
            // A null or empty map means no update data, so no notification is posted.
            if (updateInfo != null && !updateInfo.isEmpty()) {
                // The result of AppUtils.isVersionLower on the installed version code and
                // MustUpVerCode travels as apk_must_update.
                boolean mustFlag = AppUtils.isVersionLower(AppUtils.getVersionCode(this.context), updateInfo.get("MustUpVerCode"));
                AppLogger.info("isMustUpdate " + mustFlag);
                Resources resources = this.context.getResources();
                NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notify = new Notification();
                notify.icon = R.drawable.ic_launcher;
                notify.tickerText = resources.getString(R.string.notification_download_prompt);
                // Auto-cancel removes the notification once it is tapped.
                notify.flags |= Notification.FLAG_AUTO_CANCEL;
                Intent intent = new Intent(this.context, UpdateVersionService.class);
                intent.putExtra("apk_url", updateInfo.get("Url"));
                intent.putExtra("apk_version", updateInfo.get("SoftVer"));
                intent.putExtra("apk_must_update", mustFlag);
                notify.setLatestEventInfo(this.context, resources.getString(R.string.app_name),
                        resources.getString(R.string.notification_continue_download), PendingIntent.getService(this.context, 0, intent, 0));
                // A fixed id makes each later check replace this notification instead of adding
                // another.
                notificationManager.notify(45, notify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
