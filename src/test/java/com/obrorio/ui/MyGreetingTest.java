package com.obrorio.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.data.callforward.Greeting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyGreetingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void myGreetingsChangesTheGreetingAndBindsAndUnbindsAContact() throws Exception {
        Account account = backend.signIn();
        String hello = BackendServer.addSystemGreeting("您好", "标准应答语", 3000, new byte[]{1});
        String meeting = BackendServer.addSystemGreeting("开会中", "会议应答语", 3000, new byte[]{2});
        // The account already forwards missed calls (the job CallForwardTest runs on its screen).
        VvmManager.getInstance().getCallForwardManager().setMissedCallForward(true);
        ContactsStandIn.install().add(1, "张三", "13900139000");
        // The account's own recording (made as RecordGreetingTest makes one) is on the server.
        File take = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.spx");
        Files.write(take.toPath(), new byte[]{3});
        assertTrue(new Greeting(RuntimeEnvironment.getApplication(), 1, take.getPath(), "自己录的").upload());
        MainActivity main = MainScreen.open(2).get();
        main.findViewById(R.id.action_my_greeting).performClick();
        ActivityController<MyGreetingActivity> screen = MainScreen.show(main, MyGreetingActivity.class);
        MyGreetingActivity mine = screen.get();
        Screens.waitUntil(() -> mine.networkConnected);

        mine.findViewById(R.id.tvExchange).performClick();
        ChangeGreetingActivity change = MainScreen.show(mine, ChangeGreetingActivity.class).get();
        RecyclerView library = (RecyclerView) change.findViewById(R.id.recycler_view);
        Screens.waitUntil(() -> row(library, "开会中") != null);
        row(library, "开会中").findViewById(R.id.greeting_view_btn).performClick();
        File file = new File(new Greeting(change, BackendServer.store().library.get(1).url, meeting, "").getFilePath());
        Screens.waitUntil(file::exists);
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(file.toPath()));
        choose(change, change.getWindow().getDecorView(), "开会中");
        assertEquals(meeting, account.selectedVox);
        // The choice is kept for the app's next start.
        assertEquals(meeting, new CallForwardImpl(main).getCurrentGreeting().getFileID());
        assertEquals("开会中", ((TextView) mine.findViewById(R.id.tvName)).getText().toString());
        // On the 自录应答语 page, one's own recording is set as an own greeting (type 1).
        mine.findViewById(R.id.tvExchange).performClick();
        ChangeGreetingActivity own = MainScreen.show(mine, ChangeGreetingActivity.class).get();
        ((ViewPager) own.findViewById(R.id.view_pager)).setCurrentItem(1);
        choose(own, own.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView(), "自己录的");
        assertEquals(account.greetings.get(0).fileId, account.selectedVox);
        assertEquals(1, account.selectedVoxType);

        mine.findViewById(R.id.btn_add).performClick();
        ChangeGreetingActivity pick = MainScreen.show(mine, ChangeGreetingActivity.class).get();
        choose(pick, pick.getWindow().getDecorView(), "您好");
        SelectContactsActivity contacts = MainScreen.show(pick, SelectContactsActivity.class).get();
        Screens.waitUntil(() -> row(contacts.findViewById(R.id.rvContacts), "张三") != null);
        row(contacts.findViewById(R.id.rvContacts), "张三").findViewById(R.id.vgContact).performClick();
        shadowOf(contacts).clickMenuItem(R.id.menu_add);
        Screens.waitUntil(contacts::isFinishing);
        assertEquals(1, account.bindings.size());
        assertEquals(hello, account.bindings.get(0).greetingId);
        assertEquals(Collections.singletonList("13900139000"), account.bindings.get(0).contacts);

        screen.pause().resume();
        Screens.waitUntil(() -> mine.contactsAdapter.getCount() == 1);
        mine.findViewById(R.id.vgShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Screens.waitUntil(() -> mine.contactsAdapter.getCount() == 0);
        assertTrue(account.bindings.isEmpty());
    }

    /** Taps the greeting of that name on the page (the first one found in the view) and saves the choice. */
    private static void choose(ChangeGreetingActivity screen, View page, String name) throws Exception {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        Screens.waitUntil(() -> row(list, name) != null);
        row(list, name).performClick();
        shadowOf(screen).clickMenuItem(2);
        Screens.waitUntil(screen::isFinishing);
    }

    /** The row of the list that shows this text, or null. */
    private static View row(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (Screens.shows(group.getChildAt(i), text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
