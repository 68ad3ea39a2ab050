package com.obrorio.smack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.b_2;

import com.obrorio.BackendRule;
import com.obrorio.MyApplication;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.VConversation;
import com.obrorio.data.message.VMessage;
import com.obrorio.service.VVMService;
import com.obrorio.ui.Screens;
import com.obrorio.util.AppHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.backend.BackendServer;

/**
 * The IM jobs against the stand-in XMPP server (stubs/xmpp): after signing in, the app uploads its
 * device info and logs in to XMPP; a contact's pushed message is stored, reported to 12599,
 * notified and counted; a recorded voice message is uploaded, sent and completed by the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessagingTest {
    private static final String CONTACT = "13800000002";

    @Rule
    public final BackendRule backend = new BackendRule();

    private ServiceController<VVMService> vvm;
    private ServiceController<ConnectionService> im;
    private String uid;

    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signIn();
        uid = UserInfoManager.getInstance().getUid();
        XmppPeer.serve(uid + ":" + UserInfoManager.getInstance().getPwd(), CONTACT + ":" + CONTACT);
        // The system runs the services as the app asks: ConnectionService, which ConnectionManager
        // starts and binds, and VVMService, which MainActivity (where the login leads) starts.
        im = Robolectric.buildService(ConnectionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ConnectionService.class), im.get().onBind(null));
        vvm = Robolectric.buildService(VVMService.class, new Intent(app, VVMService.class)).create().startCommand(0, 1);
        Screens.waitUntil(() -> ConnectionManager.getInstance().isConnected());
        // The connect task (the login, then the server-time sync) has ended.
        im.get().executor.submit(() -> { }).get();
    }

    @After
    public void stop() {
        if (vvm != null) {
            vvm.destroy();
        }
        im.destroy();
        // The next test is a new start of the app, as a new process would be.
        ConnectionManager.instance = null;
        XmppPeer.dropAppListeners();
    }

    @Test
    public void logsInAfterDeviceInfoUploadAndGoesOnline() throws Exception {
        assertNotEquals(0, BackendServer.account(uid).deviceInfoUploads);
        assertEquals(uid + "@" + MyApplication.VvmSettings.getNameSpace() + "/Smack",
                im.get().binder.connection.getUser());
        // The online broadcast reached ConnectionManager.Receiver, which keeps this login's time.
        Screens.waitUntil(() -> AppHelper.getLongForAccount("last_login_time", 0L) != 0L);
    }

    @Test
    public void pushedMessageIsStoredReportedNotifiedAndCounted() throws Exception {
        XmppPeer system = new XmppPeer("12599", "12599");
        XmppPeer contact = new XmppPeer(CONTACT, CONTACT);
        String seq = CONTACT + System.currentTimeMillis();
        contact.send(uid, "<v><ver>2.0</ver><type>1</type><mtype>0</mtype><termType>11</termType><seq>"
                + seq + "</seq><time>" + System.currentTimeMillis() + "</time><msg>你好</msg></v>");

        // 12599's reports of earlier tests' messages, kept for it by the server, may come first.
        String report;
        do {
            report = system.next();
        } while (!seq.equals(b_2.g(report, "seq")));
        Screens.waitUntil(() -> thread() != null && thread().unread == 1 && seq.equals(thread().lastMessage.seq));
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil(() -> shadowOf(notifications).getNotification(154) != null);

        // The contact's read receipt (type 100, state 2) marks the message read.
        contact.send(uid, "<v><type>100</type><termType>11</termType><seq>" + seq
                + "</seq><time>0</time><state>2</state></v>");
        Screens.waitUntil(() -> thread().unread == 0);
        system.disconnect();
        contact.disconnect();
    }

    /** The inbox's thread with the contact, or null. */
    private static VConversation thread() {
        for (VConversation thread : VvmManager.getInstance().getMessageHandler().getDbProvider()
                .queryConversations(0, 10, false)) {
            if (CONTACT.equals(thread.lastMessage.number)) {
                return thread;
            }
        }
        return null;
    }

    @Test
    public void recordedVoiceMessageIsUploadedSentAndCompletedByReceipt() throws Exception {
        XmppPeer contact = new XmppPeer(CONTACT, CONTACT);
        File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.pcm");
        Files.write(pcm.toPath(), new byte[32000]);
        File spx = new File(pcm.getParent(), "take.spx");
        b_2.h(pcm.getPath(), spx.getPath());
        byte[] recorded = Files.readAllBytes(spx.toPath());
        VMessage message = b_2.b(CONTACT, "你好", spx.getPath(), 1000L);
        VvmManager.getInstance().getMessageHandler().sendMessage(message);

        String body = contact.next();
        try (InputStream uploaded = new URL(b_2.g(body, "url")).openStream()) {
            assertArrayEquals(recorded, uploaded.readAllBytes());
        }
        assertNotEquals(0, message.state);
        contact.send(uid, "<v><type>100</type><termType>11</termType><seq>" + b_2.g(body, "seq")
                + "</seq><time>0</time><state>4</state></v>");
        Screens.waitUntil(() -> message.state == 0);
        contact.disconnect();
    }

    @Test
    public void reconnectsWhenTheNetworkReturns() throws Exception {
        ConnectivityManager network = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        im.get().binder.connection.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ConnectionManager.getInstance().isConnected());

        shadowOf(network).setActiveNetworkInfo(up);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitUntil(() -> ConnectionManager.getInstance().isConnected());
    }
}
