package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.ui.blacklist.BlacklistContactsActivity;
import com.obrorio.ui.callforward.CallforwardTOAndoirdCallforward;
import com.obrorio.widget.item.OptionItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CallForwardTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void mineOpensForwardingThatSetsAndCancelsEachOnTheServer() throws Exception {
        Account account = backend.signIn();
        ActivityController<MainActivity> main = MainScreen.open(2);
        main.get().findViewById(R.id.vgVoiceMail).performClick();
        CallForwardActivity screen = MainScreen.show(main.get(), CallForwardActivity.class).get();
        final CallForward forward = VvmManager.getInstance().getCallForwardManager();

        for (int id : new int[]{R.id.oiUnreached, R.id.oiMissCall, R.id.oiBusying}) {
            OptionItem item = (OptionItem) screen.findViewById(id);
            assertFalse(item.isSwitchChecked());
            item.setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        }
        Screens.waitUntil(() -> forward.isUnreachable() && forward.isMissedCallEnabled() && forward.isDndEnabled());
        assertTrue(account.unreachableForward && account.noAnswerForward && account.busyForward);

        ((OptionItem) screen.findViewById(R.id.oiBusying)).setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Screens.waitUntil(() -> !forward.isDndEnabled());
        assertFalse(account.busyForward);
        assertTrue(account.unreachableForward && account.noAnswerForward);

        // Without an answer from the server, the switch goes back and the state stays.
        BackendServer.stop();
        OptionItem missCall = (OptionItem) screen.findViewById(R.id.oiMissCall);
        missCall.setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Screens.waitUntil(missCall::isSwitchChecked);
        assertTrue(missCall.isSwitchChecked() && forward.isMissedCallEnabled());

        screen.findViewById(R.id.vgPhoneCallForwardSetting).performClick();
        Activity phone = MainScreen.show(screen, CallforwardTOAndoirdCallforward.class).get();
        assertEquals("转移到+8612599", ((TextView) phone.findViewById(R.id.tv_noarrive_content)).getText().toString());
        assertEquals("已关闭", ((TextView) phone.findViewById(R.id.tv_dnd_content)).getText().toString());
        phone.findViewById(R.id.tv_tolook).performClick();
        assertEquals("com.android.phone.GsmUmtsCallForwardOptions",
                MainScreen.next(phone).getComponent().getClassName());

        main.pause().resume();
        assertEquals(main.get().getString(R.string.content_already_open),
                ((TextView) main.get().findViewById(R.id.tvVoiceEmailOpen)).getText().toString());
    }

    @Test
    public void settingsOpenTheTransferManagerThatLinksToBlacklistAndMarks() throws Exception {
        backend.signIn();
        MainActivity main = MainScreen.open(2).get();
        main.findViewById(R.id.vgSetting).performClick();
        Activity settings = MainScreen.show(main, SettingActivity.class).get();
        settings.findViewById(R.string.menu_transfer_manager).performClick();
        Activity transfer = MainScreen.show(settings, TransferManagerActivity.class).get();

        transfer.findViewById(R.string.content_my_blacklist).performClick();
        assertEquals(BlacklistContactsActivity.class.getName(),
                MainScreen.next(transfer).getComponent().getClassName());
        transfer.findViewById(R.string.content_my_mark_number).performClick();
        assertEquals(MyMarkNumberActivity.class.getName(),
                MainScreen.next(transfer).getComponent().getClassName());
    }
}
