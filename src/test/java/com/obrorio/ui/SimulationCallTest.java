package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.message.VMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimulationCallTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void recordsAMessageForTheAssistant() throws Exception {
        backend.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The microphone gives silence at the pace of a real one (16 kHz, 16-bit).
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obrorio/" + R.raw.guide_message),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final SimulationCallActivity call = Robolectric.buildActivity(SimulationCallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimulationCallActivity.class)).setup().get();
        // Busy text after 1 s, the prompt 1 s later; recording starts when the prompt ends.
        Screens.waitUntil(() -> call.mediaPlayer != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Screens.waitUntil(() -> call.findViewById(R.id.tv_countdown).isShown());
        Thread.sleep(1200);
        call.findViewById(R.id.btn_hangup).performClick();

        final List<VMessage>[] messages = new List[1];
        Screens.waitUntil(() -> (messages[0] = VvmManager.getInstance().getMessageHandler().getDbProvider()
                .queryMessagePage("12599", 0, 10)).size() == 2);
        VMessage voice = messages[0].get(0).dataType == 2 ? messages[0].get(0) : messages[0].get(1);
        VMessage receipt = messages[0].get(0) == voice ? messages[0].get(1) : messages[0].get(0);
        assertTrue(voice.getMediaFile().length() > 0);
        assertTrue(voice.voice.duration >= 1);
        assertEquals(call.getString(R.string.assistant_content_receive), receipt.body);
        Screens.waitUntil(() -> shadowOf(call).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
    }
}
