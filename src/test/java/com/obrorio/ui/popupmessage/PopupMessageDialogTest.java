package com.obrorio.ui.popupmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.NotifycationSettingActivity;
import com.obrorio.ui.SignedInApp;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.smack.XmppPeer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PopupMessageDialogTest {
    private static final String CONTACT = "13800000002";

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final SignedInApp app = new SignedInApp(backend);

    @Test
    public void aMessageArrivingInTheBackgroundShowsThePopupAndTheNotification() throws Exception {
        MainActivity main = app.open(CONTACT + ":" + CONTACT);
        // The user turns the popup on in the notification settings, then leaves the app.
        SignedInApp.leave(main);
        NotifycationSettingActivity settings = SignedInApp.start(new Intent(main, NotifycationSettingActivity.class));
        ((CompoundButton) settings.findViewById(R.id.cb_isautomatic_message)).setChecked(true);
        SignedInApp.leave(settings);

        XmppPeer contact = new XmppPeer(CONTACT, CONTACT);
        contact.send(UserInfoManager.getInstance().getUid(), "<v><ver>2.0</ver><type>1</type><mtype>0</mtype><seq>p1</seq><time>"
                + System.currentTimeMillis() + "</time><msg>你好</msg></v>");
        Dialog popup = SignedInApp.await(() -> ShadowDialog.getLatestDialog() instanceof PopupMessageDialog
                ? ShadowDialog.getLatestDialog() : null);
        assertTrue(popup.isShowing());
        assertEquals(CONTACT, ((PopupMessageDialog) popup).currentMessage.number);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        SignedInApp.await(() -> shadowOf(notifications).getAllNotifications().size() == 1);

        // 查看: the popup opens the conversation.
        popup.findViewById(R.id.btOpenChat).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(CONTACT, chat.getStringExtra("extra_contact_number"));
        contact.disconnect();
    }
}
