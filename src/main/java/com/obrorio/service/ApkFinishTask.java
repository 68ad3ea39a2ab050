/*
 * Runs the apk download on a worker thread and reports the outcome to the update service's
 * handler. It marks the service as downloading, and for a mandatory update also stores
 * is_downloading_apk, then downloads into tempFile. On success it replaces older files, renames
 * the temp file, unregisters the connectivity receiver and sends what 1. If the download fails or
 * throws, it deletes the temp file and sends what 0.
 */
package com.obrorio.service;

import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AppHelper;

final class ApkFinishTask implements Runnable {
    private UpdateVersionService service;
    
    ApkFinishTask(UpdateVersionService inService) {
        this.service = inService;
    }

    @Override
    public void run() {
        this.service.isDownloading = true;
        if (this.service.mustUpdate) {
            AppHelper.putBoolean("is_downloading_apk", true);
        }
        try {
            AppLogger.info("createThread finishApkFile "
                    + "!!exists isMustUpdate " + this.service.mustUpdate);
            if (this.service.downloadApk(UpdateVersionService.downloadUrl,
                    this.service.tempFile.toString())) {
                // listApkFiles(false) uses the non-exact filter, so other vvm apk files are
                // removed before the new file is renamed into place.
                UpdateVersionService.deleteFiles(this.service.listApkFiles(false));
                this.service.apkFilePath = this.service.renameToApk(
                        this.service.tempFile.toString());
                AppLogger.info(new StringBuilder("renameApkFile newFileName ")
                    .append(this.service.apkFilePath).toString());
                this.service.unregisterConnectivityReceiver();
                this.service.handler.sendEmptyMessage(1);
            } else {
                this.service.tempFile.delete();
                Message message = this.service.handler
                        .obtainMessage(0);
                this.service.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info("createThread Exception ");
            this.service.tempFile.delete();
            this.service.handler.sendEmptyMessage(0);
        }
        // Both flags are cleared after the success, failure and exception paths alike, because the
        // catch handles every Exception.
        AppHelper.putBoolean("is_downloading_apk", false);
        this.service.isDownloading = false;
    }
}
