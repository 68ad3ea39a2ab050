package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InviteShareTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theAppIsSharedToQqOnceWithItsLink() throws Exception {
        backend.signIn();
        ActivityController<CreateMessageContactsActivity> create = Robolectric.buildActivity(
                CreateMessageContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMessageContactsActivity.class)).setup();
        // The screen matches the address book once the user allows it.
        create.get().findViewById(R.id.btMatchContacts).performClick();
        ListView contacts = (ListView) create.get().findViewById(R.id.lvContacts);
        Screens.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0);
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        ActivityController<InviteFriendsActivity> invite = Screens.start(create.get(), InviteFriendsActivity.class);

        invite.get().findViewById(R.id.vgShareQq).performClick();
        invite.get().findViewById(R.id.vgShareQq).performClick();
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(invite.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(invite.get().getString(R.string.content_share_to_url)));
        assertNull(shadowOf(invite.get()).getNextStartedActivity());
        // The process-wide contacts manager takes no load while one runs: the screens go and their
        // last load ends here, not cut off with this test's looper.
        create.pause().stop().destroy();
        invite.pause().stop().destroy();
        Field loading = ContactsManager.class.getDeclaredField("loadingContacts");
        loading.setAccessible(true);
        AppRun.settle();
        Screens.waitUntil(() -> !loading.getBoolean(ContactsManager.getInstance()));
    }
}
