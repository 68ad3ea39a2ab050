package com.obrorio.ui;

import static com.obrorio.ui.ContextualScreens.clickDialogButton;
import static com.obrorio.ui.ContextualScreens.started;
import static com.obrorio.ui.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.data.AccountDatabaseHelper;
import com.obrorio.BackendRule;
import com.obrorio.R;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.service.IncomingCallService;
import com.obrorio.widget.item.ContextualModelItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;

import standin.backend.Account;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContextualModelActivityTest {

    private static final String PHONE = "13800138001";

    @Rule
    public final BackendRule backend = new BackendRule();
    private Account account;

    @Test
    public void readsTheServersModesAndSavesAnEditedModeSwitchedOn() throws Exception {
        String meetingVoice = BackendServer.addSystemGreeting("开会中", "会议应答语", 3000, new byte[]{1});
        ContextualModelActivity list = serverModes();
        assertEquals("22:00-07:00(工作日)", rowText(list, 2, R.id.tvTime));

        // The custom mode: two numbers typed in (a repeated one is refused), custom contacts only,
        // a start two hours later lasting three hours, a greeting from the library.
        row(list, 4).findViewById(R.id.vgItem).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<ContextualModelDetailActivity> detailScreen =
                Robolectric.buildActivity(ContextualModelDetailActivity.class, toDetail).setup();
        ContextualModelDetailActivity detail = detailScreen.get();
        detail.findViewById(R.id.tvContactCount).performClick();
        detailScreen.pause();
        ContextualModelContactsActivity contacts =
                Robolectric.buildActivity(ContextualModelContactsActivity.class, started(detail)).setup().get();
        typeNumber(contacts, "13900000001");
        typeNumber(contacts, "13900000002");
        typeNumber(contacts, "13900000001");
        assertEquals(contacts.getString(R.string.toast_already_is_vip_contact), ShadowToast.getTextOfLatestToast());
        clickDialogButton(R.id.sdl__negative_button);
        contacts.findViewById(R.id.btDone).performClick();
        detailScreen.resume();
        TextView count = (TextView) detail.findViewById(R.id.tvContactCount);
        waitUntil(() -> "(2)".equals(count.getText().toString()));

        detail.findViewById(R.id.vgCustomContact).performClick();
        detail.findViewById(R.id.vgTime).performClick();
        waitUntil(() -> detail.findViewById(R.id.pvHour).getHeight() > 0);
        drag(detail.findViewById(R.id.pvHour));
        drag(detail.findViewById(R.id.pvDuration));

        detail.findViewById(R.id.tvExchange).performClick();
        detailScreen.pause();
        ChangeGreetingActivity greetings =
                Robolectric.buildActivity(ChangeGreetingActivity.class, started(detail)).setup().get();
        RecyclerView library = (RecyclerView) greetings.findViewById(R.id.recycler_view);
        waitUntil(() -> library.getChildCount() > 1);
        library.getChildAt(library.getChildCount() - 1).performClick();
        shadowOf(greetings).clickMenuItem(2);
        detailScreen.resume();
        waitUntil(() -> Screens.shows(detail.findViewById(R.id.rvvVoice), "开会中"));

        shadowOf(detail).clickMenuItem(2);
        shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Account.Contextual custom = account.contextuals.get(4);
        waitUntil(() -> custom.permit == 3);
        waitUntil(() -> ((ContextualModelItem) row(list, 4)).getContextualModel().getAllowCallType() == 3);

        row(list, 4).findViewById(R.id.tvSet).performClick();
        ContextualScreens.switchToOneKey(PHONE);
        waitUntil(() -> account.contextualEffect == 5);
        SimpleDateFormat compact = new SimpleDateFormat("yyyyMMddHHmm");
        assertEquals(3 * 3600 * 1000L, compact.parse(custom.endtime).getTime() - compact.parse(custom.begtime).getTime());
        assertEquals(1, custom.timeedit);
        assertEquals(meetingVoice, custom.fileId);
        assertEquals(Arrays.asList("13900000001", "13900000002"), ContextualManager.queryAllowNumbers(5));
    }

    @Test
    public void switchesFromTheNoticeAndClearsTheNoticeOfAnEndedMode() throws Exception {
        Account account = BackendServer.register(BackendRule.PHONE, BackendRule.PASSWORD);
        account.unreachableForward = true;
        backend.signInRegistered(BackendRule.PHONE, BackendRule.PASSWORD);
        ContextualScreens.mineTab();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!IncomingCallService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(IncomingCallService.class, started).create().startCommand(0, 1);

        // The meeting mode's icon in the service's notice: a password login is first switched to one-key.
        app.sendBroadcast(new Intent(IncomingCallService.class.getName()).putExtra("type", 1));
        waitUntil(() -> ContextualModelActivity.class.getName().equals(nextStarted(app)));
        ContextualModelActivity list =
                Robolectric.buildActivity(ContextualModelActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ContextualScreens.switchToOneKey(BackendRule.PHONE);
        waitUntil(() -> Screens.shows(list.getWindow().getDecorView(), "一键登录切换成功。"));
        // SwitchModeCallback's note follows once the first has shown for 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitUntil(() -> Screens.shows(list.getWindow().getDecorView(), "已切换为一键登录"));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvContextualModel);
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        row(list, 0).findViewById(R.id.tvSet).performClick();
        waitUntil(() -> account.contextualEffect == 1);
        waitUntil(() -> ((ContextualModelItem) row(list, 0)).getContextualModel().isSelected());
        row(list, 0).findViewById(R.id.tvSet).performClick();
        waitUntil(() -> account.contextualEffect == 0);
        waitUntil(() -> !((ContextualModelItem) row(list, 0)).getContextualModel().isSelected());
        row(list, 0).findViewById(R.id.tvSet).performClick();
        waitUntil(() -> account.contextualEffect == 1);

        // The mode's end: the service's alarm posts the notice "会议模式已结束" and turns the mode off.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        waitUntil(() -> endAlarm(alarms) != null);
        endAlarm(alarms).send();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> account.contextualEffect == 0);
        Notification ended = shadowOf(notices).getNotification(ContextualModelActivity.notificationId);
        assertEquals("会议模式已结束", shadowOf(ended).getContentTitle().toString());
        Robolectric.buildActivity(ContextualModelActivity.class, shadowOf(ended.contentIntent).getSavedIntent()).setup();
        waitUntil(() -> shadowOf(notices).getNotification(ContextualModelActivity.notificationId) == null);
    }

    /** The class of the activity the app starts next, skipping the ones before it; null for none. */
    private static String nextStarted(Application app) {
        Intent next;
        while ((next = shadowOf(app).peekNextStartedActivity()) != null
                && !ContextualModelActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(app).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    private static PendingIntent endAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0) == 10) {
                return alarm.operation;
            }
        }
        return null;
    }

    /**
     * An account signs in and leaves (Settings, 退出), which empties the store of modes; the account
     * PHONE (forwarding calls when unreachable) signs in, and its modes list is opened from the Mine
     * tab. The server holds its sleep mode from 22:00.
     */
    private ContextualModelActivity serverModes() throws Exception {
        backend.signIn();
        MainActivity main = ContextualScreens.mineTab();
        main.findViewById(R.id.vgSetting).performClick();
        Intent toSetting = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
        setting.findViewById(R.id.btExit).performClick();
        clickDialogButton(R.id.sdl__positive_button);
        shadowOf(main).receiveResult(toSetting, shadowOf(setting).getResultCode(), null);
        waitUntil(() -> AccountDatabaseHelper.getInstance().getContextualModelDao().countOf() == 0);

        account = BackendServer.register(PHONE, BackendRule.PASSWORD);
        account.unreachableForward = true;
        account.contextuals.get(2).begtime = "2200";
        backend.signInRegistered(PHONE, BackendRule.PASSWORD);
        main = ContextualScreens.mineTab();
        main.findViewById(R.id.vgContextualModel).performClick();
        ContextualModelActivity list = Robolectric.buildActivity(ContextualModelActivity.class, started(main)).setup().get();
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rvContextualModel)).getAdapter().getItemCount() == 5);
        return list;
    }

    private static View row(ContextualModelActivity list, int position) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvContextualModel);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        return rows.getChildAt(position);
    }

    private static String rowText(ContextualModelActivity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Adds a number by hand: the add menu's third entry, then the number and OK. */
    private static void typeNumber(ContextualModelContactsActivity contacts, String number) throws Exception {
        contacts.findViewById(R.id.vgAddContacts).performClick();
        shadowOf((ListView) ContextualScreens.latestDialog().findViewById(R.id.listview_id)).performItemClick(2);
        ((EditText) ContextualScreens.latestDialog().findViewById(R.id.etInput)).setText(number);
        clickDialogButton(R.id.sdl__positive_button);
        int rows = contacts.getContactItems().size();
        waitUntil(() -> ShadowToast.getLatestToast() != null || contacts.getContactItems().size() > rows);
    }

    /** Drags a laid-out picker two rows up (two later), then waits for it to settle and report. */
    private static void drag(View picker) throws Exception {
        // PickerView's rows are 2.8 times its smallest text, an eighth of its height.
        float row = 2.8f * picker.getHeight() / 8f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        for (int i = 1; i <= 22; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 3 * row - row * i / 10, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 23, MotionEvent.ACTION_UP, 10, row, 0));
        Thread.sleep(500);
        waitUntil(() -> true);
    }
}
