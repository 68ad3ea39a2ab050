package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteShareTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theAppIsSharedToQqOnceWithItsLink() throws Exception {
        backend.signIn();
        CreateMessageContactsActivity create = Robolectric.buildActivity(CreateMessageContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMessageContactsActivity.class)).setup().get();
        // The screen matches the address book once the user allows it.
        create.findViewById(R.id.btMatchContacts).performClick();
        ListView contacts = (ListView) create.findViewById(R.id.lvContacts);
        Screens.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0);
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        InviteFriendsActivity invite = Screens.open(create, InviteFriendsActivity.class);

        invite.findViewById(R.id.vgShareQq).performClick();
        invite.findViewById(R.id.vgShareQq).performClick();
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(invite.getString(R.string.content_share_to_url)));
        assertNull(shadowOf(invite).getNextStartedActivity());
    }
}
