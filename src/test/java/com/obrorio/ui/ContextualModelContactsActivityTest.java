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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContextualModelContactsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void addsAPhoneContactAndRefusesLettersTypedIn() throws Exception {
        backend.signIn();
        ContactsStandIn.install().add(1, "张三", "13700000001");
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
        shadowOf((ListView) ContextualScreens.latestDialog().findViewById(R.id.listview_id)).performItemClick(2);
        EditText number = (EditText) ContextualScreens.latestDialog().findViewById(R.id.etInput);
        number.setText("13900a");
        assertEquals("只能输入数字", ShadowToast.getTextOfLatestToast());
        assertEquals("13900", number.getText().toString());
        ContextualScreens.clickDialogButton(R.id.sdl__negative_button);

        contacts.findViewById(R.id.btDone).performClick();
        assertEquals(Collections.singletonList("13700000001"),
                ContextualManager.getInstance(contacts).getAllowNumbers());
    }
}
