package com.obrorio.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.ui.ContactsStandIn;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.SignedInApp;
import com.obrorio.smack.XmppPeer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {
    private static final String FIRST = "13800000012";
    private static final String SECOND = "13800000003";

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final SignedInApp app = new SignedInApp(backend);

    @Test
    public void findsConversationsByNumberContentAndContactNameAndOpensOne() throws Exception {
        ContactsStandIn.install().add(1, "张三", FIRST);
        MainActivity main = app.open(FIRST + ":" + FIRST, SECOND + ":" + SECOND);
        String[][] messages = {{FIRST, "你好"}, {SECOND, "明天开会"}};
        for (String[] message : messages) {
            XmppPeer contact = new XmppPeer(message[0], message[0]);
            contact.send(UserInfoManager.getInstance().getUid(), "<v><ver>2.0</ver><type>1</type><mtype>0</mtype><seq>s"
                    + message[0] + "</seq><time>" + System.currentTimeMillis() + "</time><msg>" + message[1] + "</msg></v>");
            SignedInApp.await(() -> VvmManager.getInstance().getMessageHandler().existsThread("s" + message[0]));
            contact.disconnect();
        }

        main.findViewById(R.id.menu_search).performClick();
        EditText keyword = (EditText) main.findViewById(R.id.etSearch);
        Fragment search = SignedInApp.await(() -> main.getSupportFragmentManager().findFragmentByTag("search"));
        ListView results = (ListView) search.getView().findViewById(R.id.list_view);

        // By number, by content, by the contact's name (the first conversation's row shows 张三).
        View progress = search.getView().findViewById(R.id.progressContainer);
        String[][] searches = {{"0012", "张三", SECOND}, {"开会", SECOND, "张三"}, {"张三", "张三", SECOND}};
        for (String[] find : searches) {
            keyword.setText(find[0]);
            SignedInApp.await(() -> progress.getVisibility() != View.VISIBLE
                    && SignedInApp.rowOf(results, find[1]) != null && SignedInApp.rowOf(results, find[2]) == null);
        }
        keyword.setText("开会");
        SignedInApp.await(() -> progress.getVisibility() != View.VISIBLE && SignedInApp.rowOf(results, SECOND) != null);

        // A result opens its conversation at that message, and the overlay closes.
        SignedInApp.tap(results, SECOND);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SECOND, chat.getStringExtra("extra_contact_number"));
        SignedInApp.await(() -> main.getSupportFragmentManager().findFragmentByTag("search") == null);
    }
}
