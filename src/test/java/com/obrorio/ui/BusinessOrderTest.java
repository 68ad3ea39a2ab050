package com.obrorio.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessOrderTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The screen as BusinessManageActivity.start opens it. */
    private static BusinessManageActivity open() {
        return Robolectric.buildActivity(BusinessManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class)).setup().get();
    }

    /** Taps the entry, confirms its prompt and waits for the answer's text. */
    private static void confirm(final BusinessManageActivity screen, int entry, int answer) throws Exception {
        screen.findViewById(entry).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        final String text = screen.getString(answer);
        Screens.waitUntil(() -> Screens.shows(screen.getWindow().getDecorView(), text)
                || Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    @Test
    public void orderIsAnsweredUnpaid() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        BusinessManageActivity screen = open();
        confirm(screen, R.id.btOrder, R.string.toast_order_business_fail);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btOrder).getVisibility());
        assertEquals(Account.Business.NORMAL, BackendServer.account(BackendRule.PHONE).business);
    }

    @Test
    public void orderedAccountCancels() throws Exception {
        BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        BackendServer.setOrder(BackendRule.PHONE, true);
        backend.signInRegistered(BackendRule.PHONE, BackendRule.PASSWORD);
        BusinessManageActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.btOrder).getVisibility());
        confirm(screen, R.id.tvCancelOrder, R.string.content_dialog_cancel_order_business_10086);
        assertEquals(Account.Business.UNSUBSCRIBED, BackendServer.account(BackendRule.PHONE).business);
    }
}
