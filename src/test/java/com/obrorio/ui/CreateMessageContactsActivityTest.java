package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.b_2;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.smack.XmppPeer;

import java.io.InputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CreateMessageContactsActivityTest {
    private static final String FRIEND = "13800000013";
    private static final String CONTACT = "13800000003";

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final SignedInApp app = new SignedInApp(backend);

    @Test
    public void picksAContactThenRecordsAndSendsAVoiceMessage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ContactsStandIn.install().add(1, "李四", FRIEND);
        MainActivity main = app.open(FRIEND + ":" + FRIEND, CONTACT + ":" + CONTACT);
        main.findViewById(R.id.menu_create_message).performClick();
        CreateMessageContactsActivity pick = SignedInApp.start(shadowOf(main).getNextStartedActivity());

        // After the consent to match the address book, the contacts who use the app are listed; a
        // typed number that is not in the address book is looked up (handshake) and offered too.
        pick.findViewById(R.id.btMatchContacts).performClick();
        ListView contacts = (ListView) pick.findViewById(R.id.lvContacts);
        SignedInApp.await(() -> SignedInApp.rowOf(contacts, "李四"));
        MenuItem search = shadowOf(pick).getOptionsMenu().findItem(R.id.menu_search);
        MenuItemCompat.expandActionView(search);
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery(CONTACT, false);
        SignedInApp.await(() -> SignedInApp.rowOf(contacts, CONTACT));
        SignedInApp.tap(contacts, CONTACT);
        Intent open = shadowOf(pick).getNextStartedActivity();
        assertEquals(CONTACT, open.getStringExtra("extra_contact_number"));
        ChatActivity chat = SignedInApp.start(open);

        // Holding the record button records the microphone (a tone, in real time) with the
        // SpeexRecorder; releasing it sends the take.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short value = (short) (8000 * Math.sin(sample++ * 2 * Math.PI / 40));
                    buffer[i] = (byte) value;
                    buffer[i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        XmppPeer contact = new XmppPeer(CONTACT, CONTACT);
        View record = chat.findViewById(R.id.btn_recordspeak);
        holdForTwoSeconds(record);

        // The contact gets the voice message; its audio, uploaded to the server, is the take.
        String body = contact.next();
        assertEquals("2", b_2.g(body, "type"));
        long seconds = Long.parseLong(b_2.g(body, "duration"));
        assertTrue("duration " + seconds, seconds >= 1 && seconds <= 3);
        try (InputStream uploaded = new URL(b_2.g(body, "url")).openStream()) {
            assertEquals("#!SPX#", new String(uploaded.readAllBytes(), 0, 6, "US-ASCII"));
        }
        // The row shows the take as sending until the receipt of its arrival.
        ListView list = (ListView) chat.findViewById(R.id.lv);
        View sending = SignedInApp.await(() -> SignedInApp.laidOut(list).findViewById(R.id.ivSending));
        assertEquals(View.VISIBLE, sending.getVisibility());
        contact.send(UserInfoManager.getInstance().getUid(), "<v><type>100</type><termType>11</termType><seq>"
                + b_2.g(body, "seq") + "</seq><time>0</time><state>4</state></v>");
        SignedInApp.await(() -> SignedInApp.laidOut(list).findViewById(R.id.ivSending).getVisibility() != View.VISIBLE);

        // The button takes a second message in the same visit once the first take has ended,
        // also after a take that the finger slid off and so dropped.
        SignedInApp.await(() -> record.isEnabled());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_MOVE, 10, -10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, -10, 0));
        holdForTwoSeconds(record);
        assertEquals("2", b_2.g(contact.next(), "type"));
        contact.disconnect();
    }

    /** Holds the record button for two seconds once it takes a press, then lifts the finger. */
    private static void holdForTwoSeconds(View record) throws Exception {
        SignedInApp.await(() -> record.isEnabled());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(2000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
