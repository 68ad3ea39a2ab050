package com.obrorio.smack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obrorio.account.UserInfoManager;
import com.obrorio.service.VVMService;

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

    public static AppIm connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmppPeer.serve(UserInfoManager.getInstance().getUid() + ":" + UserInfoManager.getInstance().getPwd());
        ServiceController<ConnectionService> im = Robolectric.buildService(ConnectionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ConnectionService.class), im.get().onBind(null));
        ServiceController<VVMService> vvm = Robolectric.buildService(VVMService.class,
                new Intent(app, VVMService.class)).create().startCommand(0, 1);
        XmppPeer.await(() -> ConnectionManager.getInstance().isConnected());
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
