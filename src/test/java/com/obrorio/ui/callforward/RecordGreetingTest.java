package com.obrorio.ui.callforward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.callforward.GreetingStore;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.MainScreen;
import com.obrorio.ui.Screens;
import com.obrorio.voice.playback.VoicePlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecordGreetingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void greetingTabRecordsUploadsPlaysSetsRenamesAndDeletesACustomGreeting() throws Exception {
        Account account = backend.signIn();
        // The account already forwards missed calls (the job CallForwardTest runs on its screen),
        // with no greeting selected yet.
        VvmManager.getInstance().getCallForwardManager().setMissedCallForward(true);
        speakIntoMicrophone();
        MainActivity main = MainScreen.open(1).get();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_greeting));
        Screens.waitUntil(() -> custom(tab) != null);
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        CustomGreetingFragment custom = custom(tab);
        custom.getView().findViewById(R.id.btn_record).performClick();

        RecordGreetingActivity record = save(MainScreen.next(main), "会议中", true);
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, account.greetings.size());
        Account.Greeting uploaded = account.greetings.get(0);
        assertEquals("会议中", uploaded.name);
        String fid = uploaded.url.substring(uploaded.url.indexOf("fid=") + 4);
        assertArrayEquals(BackendServer.store().files.get(fid).data,
                Files.readAllBytes(Paths.get(record.greeting.getFilePath())));

        ListView list = (ListView) custom.getView().findViewById(android.R.id.list);
        Screens.waitUntil(() -> list.getChildAt(0) instanceof GreetingItemView);
        GreetingItemView row = (GreetingItemView) list.getChildAt(0);
        row.findViewById(R.id.greeting_view_btn).performClick();
        assertTrue(VoicePlayer.getInstance(main, false).isPlayingPath(record.greeting.getFilePath()));
        row.findViewById(R.id.vgSelect).performClick();
        Screens.waitUntil(() -> uploaded.fileId.equals(account.selectedVox));
        assertEquals(1, account.selectedVoxType);

        menu(list, R.string.menu_edit);
        save(MainScreen.next(main), "开车中", false);
        assertEquals("开车中", uploaded.name);
        menu(list, R.string.menu_remove);
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.obrorio.ui.dialog.CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Screens.waitUntil(() -> account.greetings.isEmpty() && list.getAdapter().getCount() == 1);
        assertTrue(account.greetings.isEmpty());
        assertNull(new GreetingStore(main).findByFileId(uploaded.fileId));
    }

    /** The recording screen: records four seconds if asked, names the greeting and saves it. */
    private static RecordGreetingActivity save(Intent intent, String name, boolean recordNew) throws Exception {
        RecordGreetingActivity record = Robolectric.buildActivity(RecordGreetingActivity.class, intent).setup().get();
        if (recordNew) {
            record.findViewById(R.id.btn_record).performClick();
            long start = SPOKEN.get();
            Screens.waitUntil(() -> SPOKEN.get() - start > 4 * 32000);
            record.findViewById(R.id.btn_record).performClick();
            Screens.waitUntil(() -> record.greeting != null);
        }
        ((EditText) record.findViewById(R.id.et_name)).setText(name);
        shadowOf(record).clickMenuItem(R.id.action_complete);
        Screens.waitUntil(record::isFinishing);
        return record;
    }

    private static void menu(ListView list, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_id);
        int position = item == R.string.menu_edit ? 0 : 1;
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    private static CustomGreetingFragment custom(Fragment tab) {
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof CustomGreetingFragment) {
                return (CustomGreetingFragment) page;
            }
        }
        return null;
    }

    /** Bytes of 16 kHz 16-bit PCM the microphone has given (32000 a second). */
    private static final AtomicLong SPOKEN = new AtomicLong();

    /** The device's microphone and storage: PCM at twice the pace of a real recording. */
    private static void speakIntoMicrophone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ShadowAudioRecord.setSourceProvider(recorder -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 64);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) (i * 7);
                }
                SPOKEN.addAndGet(size);
                return size;
            }
        });
    }
}
