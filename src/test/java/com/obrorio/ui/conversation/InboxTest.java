package com.obrorio.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.b_2;
import android.view.View;
import android.widget.ListView;

import com.lornelia.data.CommonDatabaseHelper;
import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.SignedInApp;
import com.obrorio.smack.XmppPeer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private static final String FIRST = "13800000002";
    private static final String SECOND = "13800000003";

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final SignedInApp app = new SignedInApp(backend);

    @Test
    public void listsConversationsMarksReadAndDeletesThroughTheBatchModeAndMenu() throws Exception {
        MainActivity main = app.open(FIRST + ":" + FIRST, SECOND + ":" + SECOND);
        XmppPeer system = new XmppPeer("12599", "12599");
        MessageManager store = VvmManager.getInstance().getMessageHandler();
        for (String number : new String[]{FIRST, SECOND}) {
            XmppPeer contact = new XmppPeer(number, number);
            contact.send(UserInfoManager.getInstance().getUid(), "<v><ver>2.0</ver><type>1</type><mtype>0</mtype><seq>s"
                    + number + "</seq><time>" + System.currentTimeMillis() + "</time><msg>你好</msg></v>");
            SignedInApp.await(() -> store.existsThread("s" + number));
            contact.disconnect();
        }
        ListView list = (ListView) main.findViewById(R.id.list_view);
        SignedInApp.await(() -> SignedInApp.rowOf(list, FIRST) != null && SignedInApp.rowOf(list, SECOND) != null);
        int unread = store.countUnread(false);

        // Batch mode from the second conversation's menu: 标记已读 marks it read and tells 12599.
        longPress(list, SECOND);
        SignedInApp.pick(R.string.menu_batch_operate);
        View batch = main.findViewById(R.id.vgBatchOperate);
        assertEquals(View.VISIBLE, batch.getVisibility());
        main.findViewById(R.id.tvMarkRead).performClick();
        SignedInApp.await(() -> {
            String body = system.received.poll();
            return body != null && SECOND.equals(b_2.g(body, "seq")) && "2".equals(b_2.g(body, "state"));
        });
        assertEquals(unread - 1, store.countUnread(false));
        assertEquals(View.GONE, batch.getVisibility());

        // 删除 from the first conversation's menu, after the prompt; the server is told too.
        longPress(list, FIRST);
        SignedInApp.pick(R.string.menu_delete);
        SignedInApp.confirm();
        SignedInApp.await(() -> SignedInApp.rowOf(list, FIRST) == null && !store.existsThread("s" + FIRST));
        assertTrue(SignedInApp.rowOf(list, SECOND) != null);
        Thread.sleep(1000);
        assertEquals(0, CommonDatabaseHelper.getInstance().getDeleteRecordDao().countOf());
        system.disconnect();
    }

    @Test
    public void messagesOfTheEarlierVersionsStoreAreInTheInboxAfterTheUpdate() throws Exception {
        // The store that version 17 of the database left for the account that signs in.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("vvm_db" + BackendRule.PHONE);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table message(_id integer primary key, number text, body text, date integer,"
                + " read integer, misscall integer, type integer, data_type integer, voice_url text,"
                + " voice_duration text, seq text UNIQUE, statu text, voice_abstacts_text integer,"
                + " voice_state integer, voice_translate_state integer default 0, myType integer,"
                + " hastip integer default 0, black_mark integer default 0)");
        old.execSQL("create table blacklist(_id integer primary key, number text UNIQUE)");
        old.execSQL("create table report_list(_id integer primary key, number text UNIQUE, report integer default 1)");
        old.execSQL("create table extra(_id integer primary key, seq text, des text, action text, mini_version text)");
        old.execSQL("insert into message(number, body, date, read, misscall, type, data_type, seq, statu)"
                + " values ('" + FIRST + "', '旧消息', " + System.currentTimeMillis() + ", 0, 0, 1, 1, 'old1', 0)");
        old.setVersion(17);
        old.close();

        MainActivity main = app.open();
        ListView list = (ListView) main.findViewById(R.id.list_view);
        SignedInApp.await(() -> SignedInApp.rowOf(list, FIRST) != null);
        assertEquals("旧消息", VvmManager.getInstance().getMessageHandler().getDbProvider().getLatestMessage(FIRST).body);
    }

    private static void longPress(ListView list, String number) throws Exception {
        View row = SignedInApp.rowOf(list, number);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        SignedInApp.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
