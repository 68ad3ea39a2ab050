package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.smack.XmppPeer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptRecordActivityTest {
    private static final String CALLER = "13800000005";

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final SignedInApp app = new SignedInApp(backend);

    @Test
    public void listsInterceptedConversationsOpensAndDeletesThem() throws Exception {
        MainActivity main = app.open(CALLER + ":" + CALLER);
        // A message the server marks as harassment (mtype 1) is intercepted.
        XmppPeer caller = new XmppPeer(CALLER, CALLER);
        caller.send(UserInfoManager.getInstance().getUid(), "<v><ver>2.0</ver><type>1</type><mtype>1</mtype><seq>i1</seq><time>"
                + System.currentTimeMillis() + "</time><msg>推销</msg></v>");
        MessageManager store = VvmManager.getInstance().getMessageHandler();
        SignedInApp.await(() -> store.existsThread("i1"));

        // The inbox's 来电智能转接 entry opens the intercepted records.
        ListView inbox = (ListView) main.findViewById(R.id.list_view);
        String entry = main.getString(R.string.content_call_intelligent_transfer);
        SignedInApp.await(() -> SignedInApp.rowOf(inbox, entry));
        SignedInApp.tap(inbox, entry);
        InterceptRecordActivity records = SignedInApp.start(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) records.findViewById(R.id.list_view);
        SignedInApp.await(() -> SignedInApp.rowOf(list, CALLER));

        // A row opens its conversation in intercept mode.
        SignedInApp.tap(list, CALLER);
        Intent chat = shadowOf(records).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("intercept", false));

        // 删除: the action mode selects the row, and the prompt deletes it.
        shadowOf(records).clickMenuItem(R.id.menu_delete);
        SignedInApp.tap(list, CALLER);
        records.getWindow().getDecorView().findViewById(R.id.action_context_bar)
                .findViewById(R.id.menu_delete).performClick();
        SignedInApp.confirm();
        SignedInApp.await(() -> SignedInApp.rowOf(list, CALLER) == null && !store.existsThread("i1"));
        caller.disconnect();
    }
}
