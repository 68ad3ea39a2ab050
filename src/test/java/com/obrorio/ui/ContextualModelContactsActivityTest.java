package com.obrorio.ui;

import static com.obrorio.ui.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.smack.ConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ContextualModelContactsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void addsAPhoneContactAndASenderFromTheMessagesAndRefusesLettersTypedIn() throws Exception {
        backend.signIn();
        ContactsStandIn.install().add(1, "张三", "13700000001");
        // A text from 13700000002 arrives as the app's connection service passes on what the
        // IM server delivers.
        ConnectionManager.initialize(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jaldedor.vvm.action.connection")
                .putExtra("com.jaldedor.vvm.Intent.TYPE", 2)
                .putExtra("com.jaldedor.vvm.Intent.FROM", "13700000002")
                .putExtra("com.jaldedor.vvm.Intent.MESSAGE", "<v><ver>2.0</ver><type>1</type><mtype>0</mtype>"
                        + "<way>0</way><seq>s1</seq><time>" + System.currentTimeMillis() + "</time><msg>你好</msg></v>"));
        // As the mode's detail screen opens it (tvContactCount), for the sleep mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContextualModelContactsActivity.class)
                .putExtra("type", 3);
        ContextualModelContactsActivity contacts =
                Robolectric.buildActivity(ContextualModelContactsActivity.class, intent).setup().get();

        contacts.findViewById(R.id.vgAddContacts).performClick();
        shadowOf((ListView) ContextualScreens.latestDialog().findViewById(R.id.listview_id)).performItemClick(0);
        Intent toSelect = shadowOf(contacts).getNextStartedActivityForResult().intent;
        SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, toSelect).setup().get();
        RecyclerView rows = (RecyclerView) select.findViewById(R.id.rvContacts);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.vgContact).performClick();
        shadowOf(select).clickMenuItem(R.id.menu_add);
        shadowOf(contacts).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitUntil(() -> contacts.getContactItems().size() == 1);

        contacts.findViewById(R.id.vgAddContacts).performClick();
        shadowOf((ListView) ContextualScreens.latestDialog().findViewById(R.id.listview_id)).performItemClick(1);
        Intent toMessages = shadowOf(contacts).getNextStartedActivityForResult().intent;
        SimpleConversationActivity messages =
                Robolectric.buildActivity(SimpleConversationActivity.class, toMessages).setup().get();
        ListView senders = (ListView) messages.findViewById(R.id.list_view);
        waitUntil(() -> senders.getAdapter().getCount() == 1);
        shadowOf(senders).performItemClick(0);
        messages.findViewById(R.id.menu_addblack).performClick();
        shadowOf(contacts).receiveResult(toMessages, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
        waitUntil(() -> contacts.getContactItems().size() == 2);

        contacts.findViewById(R.id.vgAddContacts).performClick();
        shadowOf((ListView) ContextualScreens.latestDialog().findViewById(R.id.listview_id)).performItemClick(2);
        EditText number = (EditText) ContextualScreens.latestDialog().findViewById(R.id.etInput);
        number.setText("13900a");
        assertEquals("只能输入数字", ShadowToast.getTextOfLatestToast());
        assertEquals("13900", number.getText().toString());
        ContextualScreens.clickDialogButton(R.id.sdl__negative_button);

        contacts.findViewById(R.id.btDone).performClick();
        assertEquals(new HashSet<>(Arrays.asList("13700000001", "13700000002")),
                new HashSet<>(ContextualManager.getInstance(contacts).getAllowNumbers()));
    }
}
