package com.obrorio.task;

import static org.junit.Assert.assertEquals;

import com.obrorio.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Account;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUploaderTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void uploadsTheDeviceInfoOfTheSignedInAccount() {
        Account account = backend.signIn();

        new DeviceInfoUploader().run();

        assertEquals(1, account.deviceInfoUploads);
        assertEquals(BackendRule.PHONE, account.deviceInfo.get("userid"));
        assertEquals(account.sessionPwd, account.deviceInfo.get("actkey"));
    }
}
