package com.obrorio.smack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obrorio.account.UserInfoManager;
import com.obrorio.service.VVMService;
import com.obrorio.ui.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test support for jobs of other packages that need the app's IM connection: the signed-in account
 * on the stand-in XMPP server (stubs/xmpp), connected as after the login (VVMService, and the
 * ConnectionService that ConnectionManager binds). close() ends it as the end of the process does.
 */
public final class AppIm implements AutoCloseable {
    private final ServiceController<ConnectionService> im;
    private final ServiceController<VVMService> vvm;

    private AppIm(ServiceController<ConnectionService> im, ServiceController<VVMService> vvm) {
        this.im = im;
        this.vvm = vvm;
    }

    /** Connects the signed-in account, the server also having the given "user:password" peers. */
    public static AppIm connect(String... peers) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] accounts = new String[peers.length + 1];
        accounts[0] = UserInfoManager.getInstance().getUid() + ":" + UserInfoManager.getInstance().getPwd();
        System.arraycopy(peers, 0, accounts, 1, peers.length);
        XmppPeer.serve(accounts);
        ServiceController<ConnectionService> im = Robolectric.buildService(ConnectionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ConnectionService.class), im.get().onBind(null));
        ServiceController<VVMService> vvm = Robolectric.buildService(VVMService.class,
                new Intent(app, VVMService.class)).create().startCommand(0, 1);
        Screens.waitUntil(() -> ConnectionManager.getInstance().isConnected());
        im.get().executor.submit(() -> { }).get();
        return new AppIm(im, vvm);
    }

    @Override
    public void close() {
        vvm.destroy();
        im.destroy();
        ConnectionManager.instance = null;
        XmppPeer.dropAppListeners();
    }
}
