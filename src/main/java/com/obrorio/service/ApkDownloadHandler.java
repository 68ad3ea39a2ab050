/*
 * Handles the two results a download worker posts to the update service's handler: what 1 opens
 * the package installer for the downloaded file, and what 0 reports a failure. It reads the
 * service's shared fields directly: the notification manager, the notification, the apk path and
 * url, and the downloading flag. Those fields must be set before the message arrives. Any other
 * what value only stops the service.
 */
package com.obrorio.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

import java.io.File;

final class ApkDownloadHandler extends Handler {
    private UpdateVersionService service;
    
    ApkDownloadHandler(UpdateVersionService inService) {
        this.service = inService;
        
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (null != this.service.notificationManager) {
                // Clears notification 45, the same id the failure branch posts to, before the
                // installer opens.
                this.service.notificationManager.cancel(45);
            }
            // apkFilePath must already name the renamed file; ApkFinishTask sets it just before it
            // sends what 1.
            Uri uri = Uri.fromFile(new File(this.service.apkFilePath));
            AppLogger.info(new StringBuilder("下载的url").append(this.service.apkUrl).toString());
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.getApplicationContext().startActivity(intent);
            service.stopSelf();
            break;
        case 0:
            AppLogger.verbose("DOWN_ERROR isMustUpdate " + this.service.mustUpdate
                    + " isSDCardEnough " + this.service.downloading);
            // When downloading is true, the failure is shown in notification 45 with the
            // download-failed text; otherwise a long toast about storage space is shown.
            if (this.service.downloading) {
                if (null != this.service.notificationManager) {
                    this.service.notification.setLatestEventInfo(
                            this.service,
                            this.service.resources.getString(R.string.app_name),
                            this.service.resources.getString(R.string.notification_download_failed),
                            this.service.contentPendingIntent);
                    this.service.notificationManager.notify(45, this.service.notification);
                }
            } else {
                Toast.makeText(this.service, "存储卡空间不足！", Toast.LENGTH_LONG).show();
                AppLogger.verbose("存储卡空间不足！");
            }
            break;
        default:
            service.stopSelf();
            break;
        }
    }
}
