package com.obrorio.ui.assiststant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechUtility;
import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.ui.ContactsStandIn;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.MainScreen;
import com.obrorio.ui.OthersSettingActivity;
import com.obrorio.ui.Screens;
import com.obrorio.ui.SettingActivity;
import com.obrorio.ui.message.AssistantChatActivity;
import com.obrorio.ui.message.ChatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import standin.backend.Account;
import standin.backend.BackendServer;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class EmailAssistantTest {

    /** What the speech service understands of "发邮件给林小明，内容是今天下午开会". */
    private static final String COMMAND = "{\"operation\":\"SEND\",\"service\":\"email\",\"semantic\":"
            + "{\"slots\":{\"name\":\"林小明\",\"content\":\"今天下午开会\"}}}";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @Test
    public void turnedOnInTheSettingsItMailsASpokenCommandWithItsVoice() throws Exception {
        backend.signIn(BackendRule.PHONE, BackendRule.PASSWORD, Account.Business.NORMAL);
        ContactsStandIn.install().add(1, "林小明", "13800138001");
        MainActivity main = MainScreen.fromStart(2);
        main.findViewById(R.id.vgSetting).performClick();
        SettingActivity settings = Screens.open(main, SettingActivity.class);
        settings.findViewById(R.string.title_auxiliary_function).performClick();
        Screens.open(settings, OthersSettingActivity.class).findViewById(R.id.cb_assistant).performClick();
        Screens.waitUntil(() -> "林小明\n".equals(SpeechUtility.getLexicon("contact")));

        main.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView inbox = (ListView) main.findViewById(R.id.list_view);
        Screens.waitUntil(() -> inbox.getAdapter().getCount() > 2);
        View row = inbox.getAdapter().getView(1, null, inbox);
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().startsWith("小秘书现在可以语音发邮件啦"));
        inbox.performItemClick(row, 1, 0);
        AssistantChatActivity chat = Screens.open(main, AssistantChatActivity.class);
        SpeechUtility.setInput(COMMAND);
        hold(chat.findViewById(R.id.btn_start));
        Screens.waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        SendEmailActivity compose = Screens.open(chat, SendEmailActivity.class);
        assertEquals("今天下午开会", ((EditText) compose.findViewById(R.id.et_content)).getText().toString());
        SpeechUtility.setInput("带上投影仪");
        compose.findViewById(R.id.btn_record_attachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_record_finish).performClick();
        Screens.waitUntil(() -> compose.email.getAttachmentCount() == 2);
        shadowOf(compose).clickMenuItem(R.id.action_send);
        startService(SendEmailService.class);
        Screens.waitUntil(() -> !BackendServer.store().mails.isEmpty());

        Store.Mail mail = BackendServer.store().mails.get(0);
        assertTrue(mail.xml, mail.xml.contains("<to>13800138001@139.com</to>"));
        assertTrue(mail.xml, mail.xml.contains("<msg>今天下午开会</msg>") && mail.xml.contains("<msg>带上投影仪</msg>"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(mail.attachment))) {
            assertEquals("语音附件1.spx", zip.getNextEntry().getName());
            assertEquals("语音附件2.spx", zip.getNextEntry().getName());
        }
        String sent = chat.getString(R.string.content_send_email_successful);
        Screens.waitUntil(() -> Screens.shows(chat.getWindow().getDecorView(), sent));
    }

    @Test
    public void theButtonAsksToTurnItOnAndACommandNotForMailIsAskedAgain() throws Exception {
        backend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        AssistantChatActivity chat = Robolectric.buildActivity(AssistantChatActivity.class,
                ChatActivity.createIntent(app, "12599")).setup().get();
        View button = chat.findViewById(R.id.btn_start);
        hold(button);
        assertTrue(Screens.shows(chat.getWindow().getDecorView(), "需要启用语音发邮件功能哦！"));

        chat.findViewById(R.id.btn_open).performClick();
        SpeechUtility.setInput("{\"operation\":\"QUERY\",\"service\":\"weather\",\"semantic\":{\"slots\":{}}}");
        hold(button);
        Screens.waitUntil(() -> {
            // The screen's toasts show one after another, two seconds each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return Screens.shows(chat.getWindow().getDecorView(), "小秘书无法识别您说的话，请再说一遍。");
        });
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aMailTheServerDidNotGetIsResentFromTheChat() throws Exception {
        backend.signIn();
        ContactsStandIn.install().add(1, "林小明", "13800138001");
        AssistantChatActivity chat = Robolectric.buildActivity(AssistantChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), "12599")).setup().get();
        chat.findViewById(R.id.btn_open).performClick();
        SpeechUtility.setInput(COMMAND);
        hold(chat.findViewById(R.id.btn_start));
        Screens.waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        SendEmailActivity compose = Screens.open(chat, SendEmailActivity.class);
        BackendServer.stop();
        shadowOf(compose).clickMenuItem(R.id.action_send);
        startService(SendEmailService.class);
        String failed = chat.getString(R.string.content_send_email_failed);
        Screens.waitUntil(() -> Screens.shows(chat.getWindow().getDecorView(), failed));

        BackendServer.start();
        ArrayList<View> marks = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(marks, "发送失败", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        marks.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();
        startService(SendEmailService.class);
        Screens.waitUntil(() -> !BackendServer.store().mails.isEmpty());
        assertTrue(BackendServer.store().mails.get(0).xml.contains("<to>13800138001@139.com</to>"));
        String sent = chat.getString(R.string.content_send_email_successful);
        Screens.waitUntil(() -> Screens.shows(chat.getWindow().getDecorView(), sent));
    }

    /** Holds the record button down for a second, then lets go. */
    private static void hold(View button) {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service that the app started last (Robolectric starts none by itself). */
    private static void startService(Class<? extends android.app.Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(service.getName()));
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }
}
