package com.obrorio.smack;

import com.obrorio.MyApplication;
import com.obrorio.ui.Screens;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Test helper: a second XMPP client (a contact or the system sender 12599) on the stand-in server of
 * stubs/xmpp, at the app's own xmpp_host/xmpp_port/name_space settings. It connects without the
 * listeners that the app's SmackConnection puts in Smack's static registry, as a client in another
 * process would.
 */
public final class XmppPeer extends XMPPTCPConnection {
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    /** Starts the server through stubs/xmpp/start.sh unless it runs, and registers "user:password" accounts. */
    public static void serve(String... accounts) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File("stubs/xmpp/start.sh").getAbsolutePath());
        for (String account : accounts) {
            command.add(account);
        }
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("stubs/xmpp/start.sh failed");
        }
    }

    public XmppPeer(String user, String password) throws Exception {
        super(XMPPTCPConnectionConfiguration.builder()
                .setHost(MyApplication.VvmSettings.getXmppHost())
                .setPort(MyApplication.VvmSettings.getXmppPort())
                .setServiceName(MyApplication.VvmSettings.getNameSpace())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user, password).setResource("Smack").build());
        List<ConnectionCreationListener> app = dropAppListeners();
        try {
            connect();
        } finally {
            for (ConnectionCreationListener listener : app) {
                XMPPConnectionRegistry.addConnectionCreationListener(listener);
            }
        }
        login();
        addAsyncStanzaListener(stanza -> received.add(((Message) stanza).getBody()),
                new StanzaTypeFilter(Message.class));
    }

    /** A chat message to number, addressed as the app addresses its own (number@name_space/Smack). */
    public void send(String number, String body) throws Exception {
        ChatManager.getInstanceFor(this)
                .createChat(number + "@" + MyApplication.VvmSettings.getNameSpace() + "/Smack", null)
                .sendMessage(body);
    }

    /** The body of the next message received, while the app's main looper runs. */
    public String next() throws Exception {
        String[] body = new String[1];
        Screens.waitUntil(() -> (body[0] = received.poll(50, TimeUnit.MILLISECONDS)) != null);
        return body[0];
    }

    /** Forgets the app's connection listeners, as the end of the app's process does. */
    public static List<ConnectionCreationListener> dropAppListeners() {
        List<ConnectionCreationListener> app = new ArrayList<>();
        for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
            if (listener instanceof ConnectionCreatedHandler) {
                app.add(listener);
            }
        }
        for (ConnectionCreationListener listener : app) {
            XMPPConnectionRegistry.removeConnectionCreationListener(listener);
        }
        return app;
    }
}
