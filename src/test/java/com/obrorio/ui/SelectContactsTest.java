package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.ui.blacklist.BlacklistContactsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void pickedContactsComeBackAsSelectNumbers() throws Exception {
        backend.signIn();
        ContactsStandIn contacts = ContactsStandIn.install();
        contacts.add(1, "Aming", "15800000004");
        contacts.add(2, "Lisi", "13600000002");
        contacts.add(3, "Zhangsan", "13900000001");
        BlacklistContactsActivity blacklist = Robolectric.buildActivity(BlacklistContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlacklistContactsActivity.class)).setup().get();
        blacklist.findViewById(R.id.rl_btn_add_contacts).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_id)).performItemClick(2);
        final SelectContactsActivity screen = Screens.open(blacklist, SelectContactsActivity.class);
        Screens.waitUntil(() -> screen.adapter.getContacts().size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvContacts);
        for (int position : new int[]{0, 2}) {
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vgContact).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("15800000004", "13900000001"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("select_numbers"));
    }
}
