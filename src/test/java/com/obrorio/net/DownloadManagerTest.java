package com.obrorio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrorio.BackendRule;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.data.model.GreetingItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.backend.Account;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void greetingPageQueryListsTheGreetingsTheServerHolds() throws Exception {
        Account account = backend.signIn();
        Context context = RuntimeEnvironment.getApplication();
        File recording = new File(context.getCacheDir(), "greeting.spx");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(new byte[]{'S', 'p', 'e', 'e', 'x', 1, 2, 3});
        out.close();
        Greeting greeting = new Greeting(context, 1, recording.getPath(), "我的应答语");
        assertTrue(greeting.upload());

        VResponse<List<GreetingItem>> page = DownloadManager.getInstance().queryGreetingByType(1, 1, 20)
                .toBlocking().first();

        assertEquals(0, page.getResCode());
        assertEquals(1, page.getData().size());
        GreetingItem item = page.getData().get(0);
        assertEquals(account.greetings.get(0).fileId, item.getGreetingId());
        assertEquals(greeting.getFileID(), item.getGreetingId());
        assertEquals("我的应答语", item.getGreetingName());
        assertEquals(greeting.getUrl(), item.getGreetingUrl());
    }
}
