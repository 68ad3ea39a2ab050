package com.obrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lornelia.data.AccountDatabaseHelper;
import com.lornelia.data.CommonDatabaseHelper;
import com.lornelia.data.DataManager;
import com.lornelia.data.NumberMarkDatabase;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.service.IncomingCallService;
import com.obrorio.ui.LoginByOnekeyActivity;
import com.obrorio.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startMakesItsPartsAndSendsANewUserToLogin() {
        assertNotNull(AccountDatabaseHelper.getInstance());
        assertNotNull(CommonDatabaseHelper.getInstance());
        assertNotNull(NumberMarkDatabase.getInstance());
        assertNotNull(VvmManager.getInstance().getMessageHandler());
        assertNotNull(DataManager.getInstance());
        assertNotNull(BlacklistManager.getInstance());
        assertNotNull(ContactsManager.getInstance());
        assertNotNull(NumberMarkManager.getInstance());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(IncomingCallService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginByOnekeyActivity.class.getName(), next.getComponent().getClassName());
    }
}
