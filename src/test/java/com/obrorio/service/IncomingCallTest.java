package com.obrorio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lornelia.data.NumberMarkManager;
import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.data.message.VMessage;
import com.obrorio.ui.AppRun;
import com.obrorio.ui.MarkSettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The service as the app's start started it, running once the account is signed in. */
    private static IncomingCallService startService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(IncomingCallService.class, started).create().startCommand(0, 1).get();
    }

    private static void callState(int state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        AppRun.settle();
    }

    /** The caller overlay the service added to the window manager. */
    private static View overlay(IncomingCallService service) {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().get(windows.getViews().size() - 1);
    }

    private static VMessage interceptRecord() {
        return VvmManager.getInstance().getMessageHandler().getDbProvider().getLatestMessage("12599");
    }

    @Test
    public void blacklistedCallerIsInterceptedAndRecorded() throws Exception {
        AppRun.signInOneKey(BackendRule.PHONE);
        BlacklistManager.getInstance().addBlacklist(Collections.singletonList("13800003333"), false);
        IncomingCallService service = startService();
        // With forwarding off, the service's notification announces voicemail as closed.
        assertEquals("语音信箱已关闭", shadowOf(service).getLastForegroundNotification().tickerText.toString());
        callState(TelephonyManager.CALL_STATE_RINGING, "13800003333");
        VMessage record = interceptRecord();
        assertEquals(3, record.missCall);
        assertTrue(record.body.endsWith("拦截来电\n13800003333"));
    }

    @Test
    public void markedCallerShowsItsMarkAndIsInterceptedWhenItsTypeIsOn() throws Exception {
        AppRun.signInOneKey(BackendRule.PHONE);
        NumberMarkManager.getInstance().uploadNumbers("13700000009", 12, new AppRun.Ignore());
        NumberMarkManager.getInstance().setInterceptType(12, true);
        AppRun.settle();
        IncomingCallService service = startService();
        callState(TelephonyManager.CALL_STATE_RINGING, "13700000009");
        TextView mark = (TextView) overlay(service).findViewById(R.id.tvCallerMark);
        assertEquals("已标记为：广告推销", mark.getText().toString());
        assertEquals(5, interceptRecord().missCall);
    }

    @Test
    public void markPromptAfterAShortStrangerCallFollowsTheMarkSetting() throws Exception {
        AppRun.signInOneKey(BackendRule.PHONE);
        IncomingCallService service = startService();
        callState(TelephonyManager.CALL_STATE_RINGING, "13700000010");
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        ShadowDialog.reset();
        overlay(service).findViewById(R.id.ivCallDialogClose).performClick();
        AppRun.settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gvMarkType));

        MarkSettingActivity setting = Robolectric.buildActivity(MarkSettingActivity.class).setup().get();
        ((CompoundButton) setting.findViewById(R.string.content_mark_strange_call_number_tip)).setChecked(false);
        callState(TelephonyManager.CALL_STATE_RINGING, "13700000011");
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        ShadowDialog.reset();
        overlay(service).findViewById(R.id.ivCallDialogClose).performClick();
        AppRun.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
