package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void invitesAContactBySms() throws Exception {
        backend.signIn();
        ContactsStandIn contacts = ContactsStandIn.install();
        contacts.add(1, "Aming", "15800000004");
        contacts.add(2, "Lisi", "13600000002");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        // As CreateMessageContactsActivity's invite row opens it.
        final InviteFriendsActivity screen = Robolectric.buildActivity(InviteFriendsActivity.class,
                new Intent(app, InviteFriendsActivity.class)).setup().get();
        Screens.waitUntil(() -> screen.getContactItems().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The letter index (ContactListActivity) jumps to the letter's group, below the share header.
        View index = screen.findViewById(R.id.letterGroupIndex);
        float l = (13 + 0.5f) * index.getHeight() / 28; // "*", "#", "A".."Z": L is the 14th
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, l, 0));
        ListView list = (ListView) screen.findViewById(R.id.lvContacts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getSelectedItemPosition());

        screen.getSortAdapter().getView(1, null, list).findViewById(R.id.tvInvite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13600000002", sms.getDestinationAddress());
        assertEquals(screen.getString(R.string.content_recommend_download), sms.getText());
    }
}
