package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.smack.AppIm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AuxiliarySettingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The switches a password-login account sees (OptionItem switches carry their title's id). */
    private static final int[] SWITCHES = {R.id.cb_isautomatic_matching_address, R.id.cb_assistant,
            R.string.title_client_word_voice_display, R.string.title_manage_incoming_call_dialog,
            R.string.title_contextual_model_notify};

    /** 辅助功能 as the settings menu opens it. */
    static OthersSettingActivity open() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        settings.findViewById(R.string.title_auxiliary_function).performClick();
        return Screens.open(settings, OthersSettingActivity.class);
    }

    @Test
    public void switchesRoundTrip() throws Exception {
        backend.signIn();
        OthersSettingActivity screen = open();
        boolean[] was = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            CompoundButton button = (CompoundButton) screen.findViewById(SWITCHES[i]);
            was[i] = button.isChecked();
            button.performClick();
        }
        screen = open();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(screen.getResources().getResourceEntryName(SWITCHES[i]), !was[i],
                    ((CompoundButton) screen.findViewById(SWITCHES[i])).isChecked());
        }
    }

    @Test
    public void smsTranscriptionSwitchIsTheImServers() throws Exception {
        backend.signIn();
        try (AppIm im = AppIm.connect()) {
            OthersSettingActivity screen = open();
            final OthersSettingActivity.OthersSettingFragment fragment = (OthersSettingActivity.OthersSettingFragment)
                    screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // The account came with transcription on; the IM server's switch (IQ 20) is off.
            Screens.waitUntil(() -> !fragment.systemMessageAbstractItem.isSwitchChecked());
            screen.findViewById(R.string.title_system_message_voice_display_abstract).performClick();
            // IQ 19 turns it on; the screen keeps it only when the server answers success.
            Screens.waitUntil(() -> !fragment.systemMessageAbstractPending && UserInfoManager.getInstance().isVoxTxt());
            assertTrue(fragment.systemMessageAbstractItem.isSwitchChecked());
        }
    }

    @Test
    public void xiaomiIncomingCallDialogLeadsToThePermissionHelp() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        backend.signIn();
        OthersSettingActivity screen = open();
        screen.findViewById(R.string.title_manage_incoming_call_dialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        XiaoMiPermissionActivity help = Screens.open(screen, XiaoMiPermissionActivity.class);
        help.findViewById(R.id.btOpenPermission).performClick();
        Intent settings = shadowOf(help).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.obrorio", settings.getDataString());
    }
}
