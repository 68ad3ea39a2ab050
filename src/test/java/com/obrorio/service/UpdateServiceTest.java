package com.obrorio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.obrorio.ui.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void downloadsTheOfferedApk() throws Exception {
        backend.signIn();
        byte[] apk = new byte[300000];
        apk[123] = 7;
        BackendServer.offerVersion(200, "2.0.0", 0, apk);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Application app = RuntimeEnvironment.getApplication();

        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)).create().startCommand(0, 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Intent download;
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!UpdateVersionService.class.getName().equals(download.getComponent().getClassName()));
        Robolectric.buildService(UpdateVersionService.class, download).create().startCommand(0, 1);

        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void survivesAStickyRestart() {
        // After killing the sticky service, the system starts it again with no intent.
        Robolectric.buildService(UpdateVersionService.class).create().get().onStartCommand(null, 0, 2);
    }
}
