/*
 * Keeps a ConnectionManager connection running while a password is stored and reacts to login
 * results from EventBus. Both onCreate and onStartCommand stop the service when there is no
 * password, or when the active state is ONEKEY and b_2.h is true. A LoginStatus code of 0 starts
 * DataManager. Codes 100 and 1201 reset the user and stop the service. onDestroy disconnects,
 * unregisters from EventBus and stops DataManager.
 */
package com.obrorio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.lornelia.data.DataManager;
import com.obrorio.event.LoginStatus;
import com.obrorio.smack.ConnectionManager;
import com.obrorio.ui.BaseActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VVMService extends Service {
    /**
     * Static, so the first constructor creates it and later instances reuse it.
     */
    private static ExecutorService executor = null;
    private ConnectionManager connectionManager;
    public VVMService() {

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.verbose("onCreate");

        // Registration comes before the early returns, so the unregister in onDestroy always pairs
        // with it, even after an early stopSelf.
        EventBus.getDefault().register(this);
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getPwd())) {
            AppLogger.verbose("缺少验证密码");
            stopSelf();
            return;
        }

        if (UserInfoManager.getInstance().getActiveState() == ActiveState.ONEKEY
                && b_2.h(getApplicationContext())) {
            AppLogger.verbose("一键登录并且SIM已经改变");
            stopSelf();
            return;
        }

        // initialize must run before getInstance, which the connect call then uses.
        ConnectionManager.initialize(getApplicationContext());
        this.connectionManager = ConnectionManager.getInstance();
        this.connectionManager.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "app" extra names the caller and is only logged; a sticky restart brings a null
        // intent, which leaves it empty.
        String callerId = "";
        if (intent != null) {
            callerId = intent.getStringExtra("app");
        }
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getPwd())) {
            AppLogger.verbose("缺少验证密码");
            if (!TextUtils.isEmpty(callerId)) {
                AppLogger.info("和留言被唤起,但缺少用户登录过程。");
            }
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        //OneKey登录，SIM卡改变
        if (UserInfoManager.getInstance().getActiveState() == ActiveState.ONEKEY
                && b_2.h(getApplicationContext())) {
            AppLogger.verbose("一键登录并且SIM已经改变");
            if (!TextUtils.isEmpty(callerId)) {
                AppLogger.info("和留言被唤起,但是SIM已经变更，需要重新登录。");
            }
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if (!TextUtils.isEmpty(callerId)) {
            AppLogger.info("和留言被成功唤起,唤起id：" + callerId);
        }

        // START_STICKY is returned only after both checks pass, so a service that stopped itself
        // is not marked for restart.
        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        AppLogger.info("服务销毁");
        super.onDestroy();

        // connectionManager is null when onCreate returned early, so the null check keeps
        // disconnect from being called on nothing.
        if (this.connectionManager != null) {
            this.connectionManager.disconnect();
        }

        EventBus.getDefault().unregister(this);
        DataManager.getInstance().stop();
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(LoginStatus event) {

        switch (event.getCode()) {
            case 0:
                DataManager.getInstance().start();
                break;
            case 1201:
            case 100:
                // Codes 1201 and 100 clear the stored user. b_2.a is called with the event message
                // only when BaseActivity.isInForeground is false. Any code other than 0, 100 or
                // 1201 is ignored.
                UserInfoManager.getInstance().reset();
                if (!BaseActivity.isInForeground) {
                    b_2.a(this, event.getMessage());
                }
                stopSelf();
                break;
        }

    }
}
