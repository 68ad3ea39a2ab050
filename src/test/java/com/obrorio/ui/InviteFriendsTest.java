package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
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

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void invitesAContactBySmsAndSharesToQq() throws Exception {
        backend.signIn();
        ContactsStandIn.install().add(1, "Lisi", "13600000002");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        // As CreateMessageContactsActivity's invite row opens it.
        final InviteFriendsActivity screen = Robolectric.buildActivity(InviteFriendsActivity.class,
                new Intent(app, InviteFriendsActivity.class)).setup().get();
        Screens.waitUntil(() -> screen.getContactItems().size() == 1);

        ListView list = (ListView) screen.findViewById(R.id.lvContacts);
        screen.getAdapter2().getView(0, null, list).findViewById(R.id.tvInvite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13600000002", sms.getDestinationAddress());
        assertEquals(screen.getString(R.string.content_recommend_download), sms.getText());

        screen.findViewById(R.id.vgShareQq).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("QQ", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.content_share_to_other_app)));
    }
}
