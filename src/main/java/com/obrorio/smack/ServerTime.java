/*
 * Estimates server time as a base wall-clock value plus the elapsedRealtime time passed since that
 * base was taken, so later device clock changes do not shift it. The static initializer seeds the
 * base from the local clock. syncWithServer() replaces the base with the server's date when a type
 * 0 reply arrives. The base fields are written and read only inside synchronized static methods,
 * so a reader never sees a half-updated pair.
 */
package com.obrorio.smack;

import android.os.SystemClock;
import android.util.Xml;

import com.jaldedor.log.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ServerTime {

    private static long lastSyncMillis;
    private static long elapsedAtSync;
    private static boolean synced;
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    static {
        // Seeding at class load also sets synced, so the base is usable before any server sync.
        syncTime(System.currentTimeMillis());
    }

    private static synchronized void syncTime(long millis) {
        lastSyncMillis = millis;
        elapsedAtSync = SystemClock.elapsedRealtime();
        synced = true;
    }

    public static void syncWithServer(XMPPConnection connection) throws Exception {
        // Sends a type 0 VIQ with an empty body and waits up to 60 s for the reply. A timeout or
        // an error reply throws out of this method.
        PacketCollector collector = connection.createPacketCollectorAndSend(VIQ.create(0));
        VIQ response = (VIQ) collector.nextResultOrThrow(60000L);
        // A reply of another type leaves the base unchanged, but the time is still logged. The
        // date element must hold epoch milliseconds; if it is missing, null is passed to
        // parseLong, which throws NumberFormatException.
        if (response.getVType() == 0) {
            syncTime(Long.parseLong(extractTagText(response.getBody(), "date")));
        }
        AppLogger.info("当前时间:%s", timeFormat.format(new Date(getServerTime())));
    }

    /**
     * Returns the text of the first element with the given name, or null when none is found or
     * parsing fails.
     */
    private static String extractTagText(String string, String tag) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream inputStream = new ByteArrayInputStream(string.getBytes("UTF-8"));
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tag.equals(tagName)) {
                            return parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized long getServerTime() {
        long serverTime;
        if (!synced) {
            AppLogger.error("还没有与服务器同步过时间");
            serverTime = System.currentTimeMillis();
        } else {
            long elapsedNow = SystemClock.elapsedRealtime();
            // For example, a base of 1000000 ms taken at elapsedRealtime 5000 gives 1060000 when
            // elapsedRealtime reads 65000.
            serverTime = lastSyncMillis + (elapsedNow - elapsedAtSync);
        }
        return serverTime;
    }
}
