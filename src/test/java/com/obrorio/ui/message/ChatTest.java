package com.obrorio.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.app.b_2;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.SignedInApp;
import com.obrorio.smack.XmppPeer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String CONTACT = "13800000002";
    private static final String SEQ = "v" + CONTACT;

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final SignedInApp app = new SignedInApp(backend);

    @Test
    public void opensPlaysTranscribesAndDeletesAVoiceMessage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = app.open(CONTACT + ":" + CONTACT);
        String uid = UserInfoManager.getInstance().getUid();
        // The contact's recording (a tone through the app's speex encoder) is on the server.
        File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.pcm");
        ByteBuffer tone = ByteBuffer.allocate(2 * 32000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 32000; i++) {
            tone.putShort((short) (8000 * Math.sin(i * 2 * Math.PI / 40)));
        }
        Files.write(pcm.toPath(), tone.array());
        File spx = new File(pcm.getParent(), "tone.spx");
        b_2.h(pcm.getPath(), spx.getPath());
        String url = b_2.a(spx.getPath(), uid, 2000L, SEQ).get("url");
        String audio = "<audio><size>" + spx.length() + "</size><duration>2</duration><url>" + url + "</url></audio>";
        XmppPeer contact = new XmppPeer(CONTACT, CONTACT);
        contact.send(uid, "<v><ver>2.0</ver><type>2</type><mtype>0</mtype><seq>" + SEQ + "</seq><time>"
                + System.currentTimeMillis() + "</time><abstract></abstract>" + audio + "</v>");

        ListView inbox = (ListView) main.findViewById(R.id.list_view);
        SignedInApp.await(() -> SignedInApp.rowOf(inbox, CONTACT));
        SignedInApp.tap(inbox, CONTACT);
        ChatActivity chat = SignedInApp.start(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) chat.findViewById(R.id.lv);
        ReceiveVoiceMessageView row = SignedInApp.await(() -> voiceRow(list));

        // The tap plays the downloaded file through SpeexPlayer; a played message is read, and the
        // contact is told.
        SignedInApp.await(() -> row.message.getMediaFile().exists() && row.downloadProgress.getVisibility() != View.VISIBLE);
        assertEquals(spx.length(), row.message.getMediaFile().length());
        row.playBar.performClick();
        assertTrue(row.getChatHelper().getPlayerManager().isPlayerActive());
        SignedInApp.await(() -> receipt(contact, 2));
        // It plays to its end, the rows bound again as it ends.
        SignedInApp.await(() -> !row.getChatHelper().getPlayerManager().isPlayerActive() && voiceRow(list) != null);

        // 转文字: the server has the transcript of this message (the stand-in keeps the abstract of
        // each voice message that passes through it); the app asks for it and shows it.
        contact.send("12599", "<v><type>2</type><seq>" + SEQ + "</seq><abstract>明天见</abstract>" + audio + "</v>");
        Thread.sleep(500);
        row.findViewById(R.id.ivTranslate).performClick();
        SignedInApp.await(() -> {
            ReceiveVoiceMessageView shown = voiceRow(list);
            return shown.contentText.getVisibility() == View.VISIBLE
                    && "明天见".equals(shown.contentText.getText().toString());
        });

        // 删除 from the message's menu: it leaves the list and the store, and the contact is told.
        voiceRow(list).playBar.performLongClick();
        SignedInApp.pick(R.string.menu_delete);
        SignedInApp.confirm();
        MessageManager store = VvmManager.getInstance().getMessageHandler();
        SignedInApp.await(() -> voiceRow(list) == null && !store.existsThread(SEQ));
        SignedInApp.await(() -> receipt(contact, 3));
        assertFalse(store.existsThread(SEQ));
        contact.disconnect();
    }

    @Test
    public void sendsForwardedTextKeepsTheDraftAndLeavesReceivedTextOut() throws Exception {
        MainActivity main = app.open(CONTACT + ":" + CONTACT);
        XmppPeer contact = new XmppPeer(CONTACT, CONTACT);
        contact.send(UserInfoManager.getInstance().getUid(), "<v><ver>2.0</ver><type>1</type><mtype>0</mtype><termType>11</termType><seq>t"
                + SEQ + "</seq><time>" + System.currentTimeMillis() + "</time><msg>在吗</msg></v>");
        SignedInApp.await(() -> VvmManager.getInstance().getMessageHandler().existsThread("t" + SEQ));

        // A text forwarded to the contact (the picker opens the chat so) stays in the input and is
        // sent as is; the received text is not taken for a draft.
        ChatActivity.start(main, CONTACT, "转发的话");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        chat.get().sessionLoader.executor.submit(() -> { }).get();
        EditText input = (EditText) chat.get().findViewById(R.id.et_content);
        SignedInApp.await(() -> chat.get().findViewById(R.id.btn_send).isEnabled());
        assertEquals("转发的话", input.getText().toString());
        chat.get().findViewById(R.id.btn_send).performClick();
        String sent;
        do {
            sent = contact.next();
        } while (!"1".equals(b_2.g(sent, "type")));
        assertEquals("转发的话", b_2.g(sent, "msg"));

        // Text left in the input is the draft that the chat shows when opened again.
        input.setText("草稿");
        chat.pause().stop().destroy();
        SignedInApp.await(() -> VvmManager.getInstance().getMessageHandler().getDbProvider().findTypeThreeMessage(CONTACT));
        ChatActivity.start(main, CONTACT);
        ChatActivity again = SignedInApp.start(shadowOf(main).getNextStartedActivity());
        SignedInApp.await(() -> "草稿".equals(((EditText) again.findViewById(R.id.et_content)).getText().toString()));
        contact.disconnect();
    }

    /** True once the contact got the state report (2 read, 3 deleted) of the message. */
    private static boolean receipt(XmppPeer contact, int state) {
        String body;
        while ((body = contact.received.poll()) != null) {
            if (SEQ.equals(b_2.g(body, "seq")) && String.valueOf(state).equals(b_2.g(body, "state"))) {
                return true;
            }
        }
        return false;
    }

    private static ReceiveVoiceMessageView voiceRow(ListView list) {
        SignedInApp.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ReceiveVoiceMessageView) {
                return (ReceiveVoiceMessageView) list.getChildAt(i);
            }
        }
        return null;
    }
}
