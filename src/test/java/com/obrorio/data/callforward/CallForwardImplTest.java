package com.obrorio.data.callforward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrorio.BackendRule;
import com.obrorio.VvmManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Account;

@RunWith(RobolectricTestRunner.class)
public class CallForwardImplTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void queryReturnsTheForwardingTheServerHolds() {
        Account account = backend.signIn();
        account.unreachableForward = true;
        account.busyForward = false;
        CallForward manager = VvmManager.getInstance().getCallForwardManager();

        assertEquals(0, manager.queryStatus().getCode());

        assertTrue(manager.isUnreachable());
        assertFalse(manager.isDndEnabled());
        assertTrue(manager.setDndEnabled(true).isSuccess());
        assertTrue(account.busyForward);
    }
}
