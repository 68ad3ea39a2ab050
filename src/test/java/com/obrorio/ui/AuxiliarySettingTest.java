package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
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
    public void smsTranscriptionSwitchRoundTripsThroughTheImServer() throws Exception {
        backend.signIn();
        try (AppIm im = AppIm.connect()) {
            // Opening asks the IM server for its switch (IQ 20) and shows it.
            OthersSettingActivity screen = open();
            Screens.settle();
            boolean was = ((CompoundButton) screen.findViewById(R.string.title_system_message_voice_display_abstract)).isChecked();
            // The change is sent (IQ 19) and kept only when the server answers success.
            screen.findViewById(R.string.title_system_message_voice_display_abstract).performClick();
            Screens.settle();
            assertEquals(!was, UserInfoManager.getInstance().isVoxTxt());
            screen = open();
            Screens.settle();
            assertEquals(!was, ((CompoundButton) screen.findViewById(R.string.title_system_message_voice_display_abstract)).isChecked());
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
