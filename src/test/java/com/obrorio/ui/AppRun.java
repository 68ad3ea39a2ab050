package com.obrorio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.volley.Response;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.ResultEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

import standin.backend.Account;
import standin.backend.BackendServer;

/**
 * Test support for the number-mark, blacklist and incoming-call jobs.
 */
public final class AppRun {
    private AppRun() {
    }

    /**
     * Lets the app's background work (Volley, its thread pool) finish and its posts to the main
     * looper run.
     */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Registers the phone with the backend stand-in and signs it in through the app's one-key
     * login (LoginByOnekeyActivity): the app sends its login SMS from a China Mobile SIM, the
     * operator's gateway hands the SMS to the stand-in, and the app's /userauth4cmcc retries then
     * find the session.
     */
    public static Account signInOneKey(String phone) throws Exception {
        Account account = BackendServer.register(phone, "vvm12345", Account.Business.TRIAL);
        chinaMobileSim();
        LoginByOnekeyActivity screen = Robolectric.buildActivity(LoginByOnekeyActivity.class).setup().get();
        screen.findViewById(R.id.btOnekeyLogin).performClick();
        smsReachesServer(phone);
        Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
            return UserInfoManager.getInstance().isOneKey();
        });
        return account;
    }

    /** The phone has a China Mobile SIM, which the one-key login and switch ask for. */
    static void chinaMobileSim() {
        TelephonyManager telephony = (TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setSimOperator("46000");
    }

    /**
     * The operator's network carries the data SMS the app sent last (one-key login or switch) to
     * the stand-in as from that phone, and reports it sent.
     */
    static void smsReachesServer(String phone) {
        ShadowSmsManager.DataMessageParams sms = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        BackendServer.smsReceived(phone, new String(sms.getData()));
        try {
            sms.getSentIntent().send(Activity.RESULT_OK);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A listener for results a test does not read. */
    public static final class Ignore implements Response.Listener<ResultEntity> {
        @Override
        public void onResponse(ResultEntity response) {
        }
    }
}
