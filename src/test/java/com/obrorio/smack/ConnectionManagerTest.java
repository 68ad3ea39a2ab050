package com.obrorio.smack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.b_2;

import com.obrorio.BackendRule;
import com.obrorio.data.message.VMessage;
import com.obrorio.net.HttpHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void uploadedVoiceDownloadsBackEqualAndResumes() throws Exception {
        backend.signIn();
        Context context = RuntimeEnvironment.getApplication();
        byte[] voice = new byte[5000];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) (i * 31);
        }
        File recording = new File(context.getCacheDir(), "voice.spx");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(voice);
        out.close();
        VMessage message = b_2.b("13900000001", "", recording.getPath(), 3000);
        ConnectionManager.initialize(context);

        ConnectionManager.getInstance().sendVoiceMessage(message, null);

        assertEquals(4, message.voice.fileState);
        String saved = new File(context.getCacheDir(), "back.spx").getPath();
        out = new FileOutputStream(saved + ".temp");
        out.write(Arrays.copyOf(voice, 1200));
        out.close();
        assertEquals(saved, HttpHelper.downloadFile(message.voice.url, saved));
        assertArrayEquals(voice, Files.readAllBytes(new File(saved).toPath()));
    }
}
