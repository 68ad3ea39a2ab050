package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.widget.item.OptionItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Account;

@RunWith(RobolectricTestRunner.class)
public class CallForwardTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void mineOpensForwardingThatSetsAndCancelsEachOnTheServer() throws Exception {
        Account account = backend.signIn();
        ActivityController<MainActivity> main = MainScreen.open(2);
        main.get().findViewById(R.id.vgVoiceMail).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        CallForwardActivity screen = Robolectric.buildActivity(CallForwardActivity.class, intent).setup().get();
        final CallForward forward = VvmManager.getInstance().getCallForwardManager();

        for (int id : new int[]{R.id.oiUnreached, R.id.oiMissCall, R.id.oiBusying}) {
            OptionItem item = (OptionItem) screen.findViewById(id);
            assertFalse(item.isSwitchChecked());
            item.setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        }
        MainScreen.waitFor(() -> forward.isUnreachable() && forward.isMissedCallEnabled() && forward.isDndEnabled());
        assertTrue(account.unreachableForward && account.noAnswerForward && account.busyForward);

        ((OptionItem) screen.findViewById(R.id.oiBusying)).setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        MainScreen.waitFor(() -> !forward.isDndEnabled());
        assertFalse(account.busyForward);
        assertTrue(account.unreachableForward && account.noAnswerForward);

        main.pause().resume();
        assertEquals(main.get().getString(R.string.content_already_open),
                ((TextView) main.get().findViewById(R.id.tvVoiceEmailOpen)).getText().toString());
    }
}
