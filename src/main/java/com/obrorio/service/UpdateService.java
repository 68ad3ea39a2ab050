/*
 * Runs a background update check that repeats until every tracked result is in, then stops itself.
 * onStartCommand builds the handler and the status and retry maps, then either launches
 * UpdateCheckTask on the thread pool or waits for a network through a listener on the shared
 * ConnectivityReceiver. Results come back as messages to UpdateHandler, which records successes,
 * relaunches failed work up to three times and then falls back to the listener. Once every value
 * in updateStatus is true, the listener is removed and the service stops. The maps exist only
 * after onStartCommand, so checkUpdateVersion and the handler depend on it having run first.
 */
package com.obrorio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.jaldedor.log.AppLogger;
import com.obrorio.receiver.ConnectivityReceiver;
import com.obrorio.task.ThreadPools;
import com.obrorio.task.UpdateCheckTask;
import com.obrorio.ui.dialog.UpdateDialog;
import com.obrorio.util.AppHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UpdateService extends Service
{
    /**
     * Listener held by the shared ConnectivityReceiver while waiting for a network; null means not
     * registered, which keeps the registration to one at a time.
     */
    private ConnectivityReceiver.ConnectivityListener updateListener;
    /**
     * Completion flag per key. initStatus seeds only the keys in checkKeys, and handler success
     * cases add other keys as true when they arrive.
     */
    Map<String, Boolean> updateStatus;
    private String[] checkKeys;
    /**
     * Attempts made per key; a key gets at most three launches before the service falls back to
     * waiting for a connectivity change.
     */
    private Map<String, Integer> retryCounts;
    UpdateHandler handler;
    /**
     * Set in onDestroy so messages handled later skip retries and the stop check.
     */
    private boolean destroyed;

    private UpdateDialog updateDialog;

    @Override
    public void onCreate()
    {
        AppLogger.debug("onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        AppLogger.debug("onStartCommand");

        // Everything is rebuilt on each start command, so a repeated start or a sticky restart
        // begins with fresh flags and zero retry counts.
        handler = new UpdateHandler(this);
        checkKeys = new String[]{
                "update_version"
        };
        updateStatus = new HashMap<String, Boolean>();
        retryCounts = new HashMap<String, Integer>();
        initStatus();

        if (AppHelper.isNetworkConnected(UpdateService.this))
        {
            checkUpdateVersion();
        }
        else
        {
            registerUpdateListener();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // setup again.
        return START_STICKY;
    }

    final void initStatus()
    {
        for (String key : checkKeys)
        {
            updateStatus.put(key, false);
            retryCounts.put(key, 0);
        }
    }

    final void checkUpdateVersion()
    {
        // Does nothing once the version check is done or while there is no network.
        if (!updateStatus.get("update_version")
                && AppHelper.isNetworkConnected(UpdateService.this))
        {
            int count = retryCounts.get("update_version");
            AppLogger.debug(" count " + count);
            // Example: counts 0, 1 and 2 each launch an UpdateCheckTask and are stored as 1, 2 and
            // 3; the next call reads 3 and registers the connectivity listener instead.
            if (count < 3)
            {
                count++;
                retryCounts.put("update_version", count);
                // The task is given handler, which was created on the thread running
                // onStartCommand, so its results are handled on that thread.
                ThreadPools.execute(new UpdateCheckTask(UpdateService.this,
                        handler));
            }
            else
            {
                registerUpdateListener();
            }
        }
    }

    private void registerUpdateListener()
    {
        AppLogger.debug("updateListener " + updateListener);
        // The null check prevents adding a second listener when the retry limit and a missing
        // network both lead here.
        if (updateListener == null)
        {
            updateListener = new NetworkStateListener(UpdateService.this);
            // The receiver is registered before the listener is added to it.
            ConnectivityReceiver.getInstance(UpdateService.this).register();
            ConnectivityReceiver.getInstance(UpdateService.this)
                    .addListener(updateListener);
        }
    }

    private synchronized void unregisterUpdateListener()
    {
        AppLogger.debug("removeAllUpdateListener updateListener "
                + updateListener);
        if (updateListener != null)
        {
            AppLogger.debug("removeAllUpdateListener tryUnregister ");
            // The listener is removed before unregisterIfEmpty is called, so that check no longer
            // counts it.
            ConnectivityReceiver.getInstance(UpdateService.this)
                    .removeListener(updateListener);
            ConnectivityReceiver.getInstance(UpdateService.this)
                    .unregisterIfEmpty();
            // Clearing the field lets registerUpdateListener register again later.
            updateListener = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started service only; binding returns null.
        return null;
    }

    /**
     * Holds the service through a WeakReference so queued messages do not keep a destroyed service
     * reachable; a message that arrives after the service is collected is dropped.
     */
    static final class UpdateHandler extends Handler
    {
        private final WeakReference<UpdateService> serviceRef;

        private UpdateHandler(UpdateService service)
        {
            serviceRef = new WeakReference<UpdateService>(service);
        }

        @Override
        public final void handleMessage(Message message)
        {
            super.handleMessage(message);

            // stays true when every tracked update has finished
            boolean isUpdates = true;
            UpdateService service = serviceRef.get();
            if (service == null)
            {
                return;
            }

            switch (message.what)
            {
                case 1:
                    AppLogger.debug("UPDATE_BLACKLIST_SUCCESS");
                    service.updateStatus.put("blacklist", true);
                    if (!service.destroyed)
                    {
                        AppLogger.debug(" isUpdates " + service.updateStatus);
                        // The loop breaks on the first false, so isUpdates ends true only when
                        // every value is true. Example: {update_version=false, blacklist=true}
                        // gives false and the service keeps running.
                        for (Boolean value : service.updateStatus.values())
                        {
                            AppLogger.debug(" value " + value);
                            if (value == false)
                            {
                                AppLogger.debug("return false");
                                isUpdates = false;
                                break;
                            }
                            isUpdates = true;
                        }
                        if (isUpdates)
                        {
                            // The listener is removed before stopSelf so the shared receiver drops
                            // its reference to this service.
                            service.unregisterUpdateListener();
                            service.stopSelf();
                        }
                    }
                    break;

                case 2:
                    AppLogger.debug("UPDATE_BLACKLIST_FAIL");
                    if (!service.destroyed)
                    {
                        // Retries only while the key is unfinished and a network is up, using the
                        // same three-attempt rule as checkUpdateVersion but counted under
                        // "blacklist".
                        if (!service.updateStatus
                                .get("blacklist")
                                && AppHelper.isNetworkConnected(service))
                        {
                            int count = service.retryCounts
                                    .get("blacklist");
                            AppLogger.debug(" count " + count);
                            if (count < 3)
                            {
                                count++;
                                service.retryCounts.put(
                                        "blacklist", count);
                                // This relaunch receives only the service, not the handler.
                                ThreadPools.execute(new BlacklistUpdateTask(
                                        service));
                            }
                            else
                            {
                                service.registerUpdateListener();
                            }
                        }
                    }
                    break;

                // Same completion check as the other success cases, for the "tip_voice" key.
                case 11:
                    AppLogger.debug("UPDATE_TIP_VOICE_SUCCESS");
                    service.updateStatus
                            .put("tip_voice", true);
                    if (!service.destroyed)
                    {
                        AppLogger.debug(" isUpdates " + service.updateStatus);
                        for (Boolean value : service.updateStatus.values())
                        {
                            AppLogger.debug(" value " + value);
                            if (value == false)
                            {
                                AppLogger.debug("return false");
                                isUpdates = false;
                                break;
                            }
                            isUpdates = true;
                        }
                        if (isUpdates)
                        {
                            service.unregisterUpdateListener();
                            service.stopSelf();
                        }
                    }
                    break;

                case 12:
                    // This failure changes no status and launches nothing, so it neither retries
                    // nor stops the service.
                    AppLogger.debug("UPDATE_TIP_VOICE_FAIL");
                    //////  什么都不做
                    if (!service.destroyed)
                    {
                    }
                    break;

                // Same completion check as the other success cases, for the "callforward" key.
                case 21:
                    AppLogger.debug("UPDATE_CALLFORWARD_MODEL_SUCCESS");
                    service.updateStatus.put("callforward",
                            true);
                    if (!service.destroyed)
                    {
                        AppLogger.debug(" isUpdates " + service.updateStatus);
                        for (Boolean value : service.updateStatus.values())
                        {
                            AppLogger.debug(" value " + value);
                            if (value == false)
                            {
                                AppLogger.debug("return false");
                                isUpdates = false;
                                break;
                            }
                            isUpdates = true;
                        }
                        if (isUpdates)
                        {
                            service.unregisterUpdateListener();
                            service.stopSelf();
                        }
                    }
                    break;

                case 22:
                    AppLogger.debug("UPDATE_CALLFORWARD_MODEL_FAIL");
                    // Counts attempts under "callforward" and stops relaunching after three, then
                    // waits on the connectivity listener.
                    if (!service.destroyed)
                    {
                        if (!service.updateStatus
                                .get("callforward")
                                && AppHelper.isNetworkConnected(service))
                        {
                            int count = service.retryCounts
                                    .get("callforward");
                            AppLogger.debug(" count " + count);
                            if (count < 3)
                            {
                                count++;
                                service.retryCounts.put(
                                        "callforward", count);
                                ThreadPools.execute(new TipVoiceUpdateTask(
                                        service));
                            }
                            else
                            {
                                service.registerUpdateListener();
                            }
                        }
                    }
                    break;

                // A new optional version: the check counts as done whether or not a dialog
                // appears. The dialog appears only when the "not_show_download_dialog" preference,
                // read with a default of true, is true.
                case 202:
                    AppLogger.debug("UPDATE_APK");
                    service.updateStatus.put("update_version", true);

                    if (AppHelper.getBoolean("not_show_download_dialog", true))
                    {
                        // message.obj must be a Map; it goes unchanged to UpdateDialog.
                        Map map = (Map) message.obj;
                        AppLogger.debug("showDownloadDialog map " + map);
                        // At most one dialog per service instance; further update messages while
                        // it exists show nothing new.
                        if (service.updateDialog == null)
                        {
                            service.updateDialog = new UpdateDialog(false,
                                    service, map);
                            // A service has no activity window, so the dialog is given the system
                            // alert window type to be shown from here.
                            service.updateDialog.getWindow().setType(
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            service.updateDialog.showUpdateDialog(true);
                            // 发送广播
                            service.sendBroadcast(new Intent("com.obrorio.ui.AboutFragment"));
                        }
                    }
                    if (!service.destroyed)
                    {
                        AppLogger.debug(" isUpdates " + service.updateStatus);
                        for (Boolean value : service.updateStatus.values())
                        {
                            AppLogger.debug(" value " + value);
                            if (value == false)
                            {
                                AppLogger.debug("return false");
                                isUpdates = false;
                                break;
                            }
                            isUpdates = true;
                        }
                        if (isUpdates)
                        {
                            service.unregisterUpdateListener();
                            service.stopSelf();
                        }
                    }
                    break;

                // No update available: marks the version check done and stops if every other key
                // is done too.
                case 203:
                    AppLogger.debug("NOUPDATE_APK");
                    service.updateStatus
                            .put("update_version", true);
                    if (!service.destroyed)
                    {
                        AppLogger.debug(" isUpdates " + service.updateStatus);
                        for (Boolean value : service.updateStatus.values())
                        {
                            AppLogger.debug(" value " + value);
                            if (value == false)
                            {
                                AppLogger.debug("return false");
                                isUpdates = false;
                                break;
                            }
                            isUpdates = true;
                        }
                        if (isUpdates)
                        {
                            service.unregisterUpdateListener();
                            service.stopSelf();
                        }
                    }
                    break;

                // Mandatory update: the dialog gets true as its first argument and is shown
                // whatever the preference says and even after destroyed is set.
                case 204:
                    AppLogger.debug("MUSTUPDATE_APK");
                    service.updateStatus
                            .put("update_version", true);

                    {
                        Map map = (Map) message.obj;
                        AppLogger.debug("showDownloadDialog map " + map);
                        if (service.updateDialog == null)
                        {
                            service.updateDialog = new UpdateDialog(true, service, map);
                            service.updateDialog.getWindow().setType(
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            service.updateDialog.showUpdateDialog(true);
                            // 发送广播
                            service.sendBroadcast(new Intent("com.obrorio.ui.AboutFragment"));
                        }
                    }
                    if (!service.destroyed)
                    {
                        AppLogger.debug(" isUpdates " + service.updateStatus);
                        for (Boolean value : service.updateStatus.values())
                        {
                            AppLogger.debug(" value " + value);
                            if (value == false)
                            {
                                AppLogger.debug("return false");
                                isUpdates = false;
                                break;
                            }
                            isUpdates = true;
                        }
                        if (isUpdates)
                        {
                            service.unregisterUpdateListener();
                            service.stopSelf();
                        }
                    }
                    break;
                // A version check that timed out goes back through checkUpdateVersion, so it uses
                // the same three-attempt budget as the first launches.
                case 700:
                    AppLogger.debug("CHECKVERSON_OUTTIME");
                    if (!service.destroyed)
                    {
                        service.checkUpdateVersion();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // destroyed is set first so messages handled after this skip relaunches and the stop
        // check.
        destroyed = true;
        unregisterUpdateListener();
        AppLogger.debug("onDestroy");
        super.onDestroy();
    }

}
