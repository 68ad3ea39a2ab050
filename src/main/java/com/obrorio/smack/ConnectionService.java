/*
 * Hosts the connection binder as a sticky service. onCreate listens for connectivity changes and
 * starts the PingScheduler; onDestroy undoes both and hands a StartupTask to the single-thread
 * executor. The binder and executor are created in the constructor, so they exist before onBind or
 * onDestroy can run.
 */
package com.obrorio.smack;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectionService extends Service {
    private BroadcastReceiver connectivityReceiver;
    private PingScheduler networkListener;
    ExecutorService executor;
    SmackConnection binder;
    
    public ConnectionService() {
        this.connectivityReceiver = new NetworkChangeReceiver(this);
        this.binder = new SmackConnection(this);
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.connectivityReceiver, filter );
        this.networkListener = new PingScheduler(this.binder);
        this.networkListener.start(this);
    }
    
    @Override
    public int onStartCommand(Intent intent, int id, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not read.
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate, and onCreate must have run first or
        // unregisterReceiver throws.
        unregisterReceiver(this.connectivityReceiver);
        this.networkListener.stop();
        // The StartupTask runs on the executor's single thread, not on the main thread that calls
        // onDestroy.
        this.executor.execute(new StartupTask(this));
    }
}
