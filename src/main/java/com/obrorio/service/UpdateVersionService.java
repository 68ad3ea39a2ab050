/*
 * Downloads an update package into a "vvm" folder on external storage, with a progress
 * notification and resumable transfer. onStartCommand reads the URL and version from the intent,
 * builds the signed download URL, and prepares a ".temp" file. If no finished package is found, it
 * posts notification 45 and starts ApkFinishTask on a new thread. Otherwise it deletes leftover
 * temporary files and posts message 1 to ApkDownloadHandler. downloadApk resumes into a file with
 * an HTTP Range request and updates the same notification, and renameToApk turns a finished
 * ".temp" path into ".apk". The connectivity receiver is registered and unregistered through a
 * static flag shared by all instances.
 */
package com.obrorio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.HttpHelper;
import com.obrorio.receiver.UpdateCheckReceiver;
import com.obrorio.ui.AboutActivity;
import com.obrorio.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionService extends Service
{
    String apkUrl, apkName;
    private File downloadDir = null;
    File tempFile = null;
    private RandomAccessFile apkFile;
    private RemoteViews notificationView;
    private Intent activityIntent;
    NotificationManager notificationManager;
    PendingIntent contentPendingIntent;
    Notification notification;
    /**
     * Blocks a second start command from restarting setup; no shown code sets it.
     */
    boolean isDownloading = false;
    String apkFilePath;
    Resources resources;
    boolean mustUpdate;
    UpdateCheckReceiver connectivityReceiver;
    boolean downloading;

    /**
     * Static, so the last URL built is shared by every instance and by code that reads it through
     * the class.
     */
    static String downloadUrl = null;
    /**
     * Static, so at most one registration is made across instances through these methods.
     */
    static boolean receiverRegistered = false;

    /**
     * ApkDownloadHandler receives message 1 when a finished package already exists.
     */
    final Handler handler = new ApkDownloadHandler(this);

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        AppLogger.info("isDownloading " + isDownloading);
        // A sticky restart brings no intent, and so no package to download.
        if (!isDownloading && intent != null)
        {
            this.apkUrl = intent.getStringExtra("apk_url");
            AppLogger.verbose("%s", "url " + apkUrl);
            // The URL is the given apk_url with fixed query parameters and the current user's uid
            // appended.
            downloadUrl = new StringBuffer()
                    .append(apkUrl)
                    .append("&os=11&way=11&forupdate=1")
                    .append("&uid=" + UserInfoManager.getInstance().getUid())
                    .toString();

            AppLogger.info("down_url " + downloadUrl);

            // Example: an "apk_version" of "2.1" gives "vvm.2.1", so the file is "vvm.2.1.temp"
            // during the download and "vvm.2.1.apk" when it is done.
            this.apkName = "vvm." + intent.getStringExtra("apk_version");
            AppLogger.verbose("%s", "newApkName " + apkName);
            String newApkName = apkName;

            /////// 创建目录
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()))
            {
                downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator
                        + "vvm");
                tempFile = new File(downloadDir + File.separator
                        + newApkName + ".temp");
                if (!downloadDir.exists())
                {
                    downloadDir.mkdirs();
                }
                // A failure to create the file is only printed; setup continues.
                if (!tempFile.exists())
                {
                    try
                    {
                        tempFile.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            resources = getResources();
            // Defaults to false when the extra is absent.
            this.mustUpdate = intent.getBooleanExtra("apk_must_update",
                    false);
            AppLogger.info("isMustUpdate " + mustUpdate);

            String finishApkFile = downloadDir + File.separator
                    + newApkName + ".apk";
            AppLogger.info("createThread finishApkFile " + finishApkFile);

            AppLogger.info("checkSDCardExist() " + isSdCardMounted());
            AppLogger.verbose("checkSDCardEnough(totalSize) "
                    + (hasEnoughSpace(1024 * 1024)));

            // Without mounted storage there is nowhere to save the package, so the user gets a
            // toast and the service stops.
            if (isSdCardMounted())
            {
                // A null result means the filter matched no finished package in downloadDir, so a
                // fresh download starts; a match skips the download.
                if (listApkFiles(true) == null)
                {
                    notificationManager = (NotificationManager) getSystemService(
                            NOTIFICATION_SERVICE);

                    this.notification = new Notification();

                    notification.icon = R.drawable.ic_notifycation;
                    notification.tickerText = resources.getString(R.string.notification_start_download);
                    // FLAG_AUTO_CANCEL removes the notification when it is tapped.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    this.activityIntent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    notificationView = new RemoteViews(getPackageName(),
                            R.layout.notification_item);
                    notificationView.setTextViewText(R.id.notificationTitle,
                            resources.getString(R.string.notification_downloading));
                    notificationView.setTextViewText(R.id.notificationPercent,
                            "0%");
                    // Maximum 100 and a determinate bar, so later updates pass whole percentages.
                    notificationView.setProgressBar(R.id.notificationProgress,
                            100, 0, false);
                    notification.contentView = notificationView;
                    // 设置单击active
                    this.activityIntent = new Intent(
                            getApplicationContext(), AboutActivity.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0
                    // take this intent's extras.
                    this.contentPendingIntent = PendingIntent.getActivity(
                            getApplicationContext(), 0, this.activityIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    notification.contentIntent = contentPendingIntent;
                    // Id 45 is reused by downloadApk, so progress updates replace this
                    // notification instead of adding new ones.
                    notificationManager.notify(45,
                            notification);

                    /////// 创建下载线程
                    new Thread(new ApkFinishTask(this)).start();
                }
                else
                {
                    AppLogger.debug("createThread finishApkFile exists");
                    // With a finished package present, the leftover files matched by TempApkFilter
                    // are deleted.
                    File[] tempFiles = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "vvm")
                            .listFiles(new TempApkFilter(this));
                    if (tempFiles.length > 0)
                    {
                        AppLogger.verbose("%s", "files.length "
                                + tempFiles.length);
                    }
                    else
                    {
                        // An empty result becomes null so deleteFiles skips it.
                        tempFiles = null;
                    }
                    deleteFiles(tempFiles);
                    this.apkFilePath = finishApkFile;
                    // apkFilePath is set before message 1 is posted.
                    this.handler.sendEmptyMessage(1);
                }
            }
            else
            {
                Toast.makeText(this,
                        R.string.toast_no_card_no_download,
                        Toast.LENGTH_LONG).show();
                AppLogger.verbose("缺少存储卡");
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /////// 检查存储卡状态
    private static boolean isSdCardMounted()
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()))
        {
            return true;
        }
        return false;
    }

    /**
     * Works in whole megabytes with integer division and requires a 5 MB margin. Example:
     * neededSpace 1048576 gives needSize 1, so more than 6 MB must be free. A content length of -1
     * gives needSize 0, which needs more than 5 MB.
     */
    private boolean hasEnoughSpace(int neededSpace)
    {
        File storagePath = Environment.getExternalStorageDirectory();
        StatFs fileStats;

        fileStats = new StatFs(storagePath.getPath());
        // block size in bytes
        long size = fileStats.getBlockSize();
        // number of free blocks
        long blocks = fileStats.getAvailableBlocks();
        // free space in MB
        long freeSize = (size * blocks) / 1024 / 1024;

        long needSize = (long) (neededSpace / 1024 / 1024);

        AppLogger.verbose("freeSize " + freeSize + " needSize "
                + needSize);
        if (freeSize > needSize + 5)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /////// 下载apk
    public final boolean downloadApk(String newApkUrl, String newApkFilePath) throws Exception
    {
        downloading = true;
        // Mode "rw" opens or creates the file. Its length is the byte count already downloaded,
        // and seeking there makes new writes append.
        apkFile = new RandomAccessFile(newApkFilePath, "rw");
        long apkSize = apkFile.length();
        AppLogger.verbose("%s", "current apkSize " + apkSize);
        apkFile.seek(apkSize);
        int progress = (int) apkSize;
        HttpURLConnection httpURLConnection;
        httpURLConnection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(newApkUrl).openConnection());
        // 8 seconds to connect and 30 seconds between reads before the connection throws.
        httpURLConnection.setConnectTimeout(8000);
        httpURLConnection.setReadTimeout(30000);

        /////// 断点续传
        httpURLConnection.setRequestProperty("Range", "bytes="
                + progress + "-");
        //////  添加headerName
        httpURLConnection.setRequestProperty(HttpHelper.headerName, HttpHelper.signParams(UserInfoManager.getInstance().getParams()));
        // 响应
        AppLogger.verbose("%s", "httpURLConnection.getResponseCode() "
                + httpURLConnection.getResponseCode());
        if (httpURLConnection.getResponseCode() == 200
                || httpURLConnection.getResponseCode() == 206)
        {
            // 200 answers with the whole file, so the partial one starts over.
            if (httpURLConnection.getResponseCode() == 200 && progress > 0)
            {
                apkFile.setLength(0);
                apkFile.seek(0);
                progress = 0;
            }
            // The content length covers only this response body, or -1 if unknown. For a 206
            // reply, adding progress gives the full size. Example: 500 bytes on disk and 1500 in
            // the reply give 2000, starting at 25%.
            int totalSize = httpURLConnection.getContentLength();
            AppLogger.verbose("%s", "need download totalSize " + totalSize);
            if (hasEnoughSpace(totalSize))
            {
                if (totalSize < 0)
                {
                    AppLogger.verbose("%s", "totalSize < 0");
                }
                totalSize += progress;
                AppLogger.verbose("%s", "totalSize " + totalSize);
                int fileSize = progress;
                int updatePercent = fileSize * 100 / totalSize;
                InputStream inputStream;
                inputStream = httpURLConnection.getInputStream();
                AppLogger.verbose("%s", "inputStream.available() " + inputStream.available());
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1)
                {
                    apkFile.write(buffer, 0, length);
                    progress += length;
                    int percent = progress * 100 / totalSize;
                    // The notification is refreshed only when the percent passes updatePercent,
                    // which moves up one per refresh. Reads within the same percent post nothing,
                    // and a jump from 25 to 40 shows 40 at once.
                    if (percent > updatePercent)
                    {
                        notificationView.setTextViewText(
                                R.id.notificationPercent, percent + "%");
                        notificationView.setProgressBar(
                                R.id.notificationProgress, 100, percent,
                                false);
                        notificationManager.notify(
                                45, notification);
                        ++updatePercent;
                    }
                }
                AppLogger.verbose("%s", "downloadUpdateFile end");
                // The file and connection are closed only after the stream ends, and true reports
                // a complete read.
                apkFile.close();

                if (httpURLConnection != null)
                {
                    httpURLConnection.disconnect();
                }
                inputStream.close();

                return true;
            }
            else
            {
                // Too little space returns false before any body bytes are read.
                downloading = false;
                return false;
            }
        }
        else
        {
            // Any status other than 200 or 206 returns false with the file left as it was.
            AppLogger.verbose("%s", "return false");
            return false;
        }
    }

    /////// 将下载完成的临时文件改为apk后缀
    String renameToApk(String tempFilePath)
    {
        File file = new File(tempFilePath);
        // Everything after the last dot is replaced with "apk". Example: ".../vvm.2.1.temp"
        // becomes ".../vvm.2.1.apk".
        String apkPath = tempFilePath.substring(0, tempFilePath.lastIndexOf(".") + 1) + "apk";
        file.renameTo(new File(apkPath));
        return apkPath;
    }

    /////// 注销网络变化监听
    void unregisterConnectivityReceiver()
    {
        if (receiverRegistered)
        {
            try
            {
                // An exception is printed, and the flag is still cleared so a later register call
                // can proceed.
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppLogger.verbose("%s", "unregisterReceiver error");
            }
            receiverRegistered = false;
        }
    }

    /////// 注册网络变化监听
    void registerConnectivityReceiver()
    {
        if (!receiverRegistered)
        {
            connectivityReceiver = new UpdateCheckReceiver();
            IntentFilter filter = new IntentFilter();
            // Listens for the system connectivity change broadcast.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, filter);
            receiverRegistered = true;
        }
    }

    /////// 删除多余的临时下载
    static void deleteFiles(File[] files)
    {
        // A null array is ignored, which the callers rely on when no temporary files were found.
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                AppLogger.verbose("%s", "deleteApkFile "
                        + files[i].getName());
                files[i].delete();
            }
        }
    }

    /////// 显示下载文件
    File[] listApkFiles(boolean isLatest)
    {
        // isLatest is passed to ApkFileFilter to choose which packages match.
        ApkFileFilter filter = new ApkFileFilter(this, isLatest);
        File[] files = downloadDir.listFiles(filter);
        if (files.length > 0)
        {
            AppLogger.verbose("%s", "files.length "
                    + files.length);
            for (int i = 0; i < files.length; i++)
            {
                AppLogger.verbose("%s", i + " files[i].getName() "
                        + files[i].getName());
            }
        }
        else
        {
            // An empty array becomes null, which callers test for.
            files = null;
        }
        return files;
    }
}
