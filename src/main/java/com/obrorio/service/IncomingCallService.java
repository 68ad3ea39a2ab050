/*
 * Runs a background service that, while the user is logged in by account and at least one
 * call-related feature is on, listens for phone-state changes and for broadcasts of its own
 * class-name action, and keeps a foreground notification showing voicemail forwarding status and
 * the current contextual model. onStartCommand decides whether to keep running, registers the two
 * receivers once, then calls refreshNotification, which runs again on every ContextualModelEvent
 * from EventBus. refreshNotification sets RTC alarms that broadcast the same action with a "type"
 * extra (10 and 12), and the notification buttons send it with types 1–5 and 11. Static helpers
 * take the service instance to show the call dialog, end ringing calls and record them, switch
 * models and post missed-call tips; endCall serialises on the shared lock and lastCallTime.
 */
package com.obrorio.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.contact.loader.ContactsManager;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.message.VButton;
import com.obrorio.data.message.VMessage;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.event.ContextualModelEvent;
import com.obrorio.ui.CallForwardActivity;
import com.obrorio.ui.ContextualModelActivity;
import com.obrorio.ui.MainActivity;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppUtils;
import com.obrorio.widget.CallDialog;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncomingCallService
        extends Service {

    /**
     * Static monitor for endCall, so hang-up requests read and update lastCallTime one at a time
     * across every instance.
     */
    static final Object lock = new Object();

    private BroadcastReceiver serviceReceiver;         // 监听Service类型
    private BroadcastReceiver phoneStateReceiver; // 监听来电状态
    Handler handler;
    /**
     * Hash of the class name, so the id is the same on every start; notifyCallEnded posts with
     * notificationId + 1 so its alert never replaces the foreground notification.
     */
    final int notificationId = this.getClass().getName().hashCode();
    private Notification notification;
    private RemoteViews expandedView, compactView;
    /**
     * Kept so cancelContextualAlarm can cancel the same PendingIntent; null while no such alarm is
     * pending.
     */
    private PendingIntent contextualAlarmIntent;           // 情景模式广播通知
    /**
     * Kept so scheduleUpdateAlarm and cancelUpdateAlarm can replace or cancel the pending refresh
     * alarm; null when none is set.
     */
    private PendingIntent updateAlarmIntent;           // 报时通知更新
    /**
     * Wall-clock time of the latest endCall request, guarded by lock; it starts at 0, so the first
     * request always passes the 2-second check.
     */
    static long lastCallTime;

    boolean active;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so tasks posted to it, such as
        // MissCallCheckTask, run on the main looper.
        handler = new Handler();
        // Paired with the unregister in onDestroy; updateContextualModel is the subscriber method.
        EventBus.getDefault().register(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, IncomingCallService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Account login means a non-empty stored password; without it the service stops whatever
        // the other settings are.
        boolean isLoginByAccount = !TextUtils.isEmpty(UserInfoManager.getInstance().getPwd());
        boolean isLoginByOneKey = UserInfoManager.getInstance().isOneKey();
        boolean showCallDialog = AppHelper.isShowIncomingCallDialog();
        boolean hasBlacklist = !BlacklistManager.getInstance().loadBlacklist().isEmpty();
        boolean openContextualModel = ContextualManager.getInstance(this).getCurrentModel() != null;
        // Interception needs one-key login plus either a non-empty blacklist or a current model.
        boolean isInterceptCall = isLoginByOneKey && (hasBlacklist || openContextualModel);
        boolean isShowMarkDialog = isLoginByOneKey && AppHelper.getBoolean("mark_setting", true);
        boolean openPushMsg = AppHelper.getBoolean("show_contextual_model_notification", true);
        ContextualModel currentModel = ContextualManager.getInstance(this).getCurrentModel();
        boolean openBroadcast = false;
        // A repeat-day value of 0 marks the case logged as isModelOnlyOnceTime, and only that case
        // counts toward keeping the service alive.
        if (currentModel != null) {
            openBroadcast = currentModel.parseRepeatDays().contains(0);
        }
        // True when the account setting is on and isMissCallStatus reports false.
        boolean missCallStatus = AppHelper.getBooleanForAccount("miss_call_forward_count_msg", true) //打开未接短信来电
                && !UserInfoManager.getInstance().isMissCallStatus();   //当前没有开启呼转
        AppLogger.info("isLogin " + isLoginByAccount
                + " isLoginByOneKey " + isLoginByOneKey
                + " showCallDialog " + showCallDialog
                + " hasBlacklist " + hasBlacklist
                + " showNotification " + openPushMsg
                + " openContextualModel " + openContextualModel
                + " isInterceptCall " + isInterceptCall
                + " isShowMarkDialog " + isShowMarkDialog
                + " isModelOnlyOnceTime " + openBroadcast
                + " isMissCallProvince " + missCallStatus);
        // The service stops when there is no account login, or when all six feature flags are
        // false; for example, an account login with only the push-notification setting on keeps it
        // running.
        if (!isLoginByAccount
                || (!showCallDialog
                && !isInterceptCall
                && !isShowMarkDialog
                && !openPushMsg
                && !openBroadcast
                && !missCallStatus)) {
            AppLogger.info("停止服务");
            stopSelf();
            return START_STICKY;
        }
        // 注册电话状态监听通知
        if (phoneStateReceiver == null) {
            phoneStateReceiver = new CallStateReceiver(this);
            IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(phoneStateReceiver, intentFilter);
        }
        // 注册少量自发服务广播
        if (serviceReceiver == null) {
            // Listens for this class's own action name, which the alarms and the notification
            // buttons broadcast.
            serviceReceiver = new IncomingCallReceiver(this);
            IntentFilter intentFilter2 = new IntentFilter(IncomingCallService.class.getName());
            registerReceiver(serviceReceiver, intentFilter2);
        }
        refreshNotification();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AppLogger.info("onDestroy");
        super.onDestroy();
        // Each unregister is wrapped so that a failure on one receiver still lets the other
        // receiver, EventBus and the alarms be released.
        if (phoneStateReceiver != null) {
            try {
                unregisterReceiver(phoneStateReceiver);
            } catch (Exception e1) {
                AppLogger.info("unregisterPhoneReceiver Exception");
                e1.printStackTrace();
            }
            phoneStateReceiver = null;
        }
        if (serviceReceiver != null) {
            try {
                unregisterReceiver(serviceReceiver);
            } catch (Exception e1) {
                AppLogger.info("unregisterServiceReceiver Exception");
                e1.printStackTrace();
            }
            serviceReceiver = null;
        }
        EventBus.getDefault().unregister(this);
        expandedView = null;
        // Cancels both pending alarms so they do not stay registered with AlarmManager after the
        // service is gone.
        cancelContextualAlarm();
        cancelUpdateAlarm();
    }

    /**
     * Rebuilds alarms and the foreground notification from the current model; both alarms are
     * cleared first, so only those scheduled in this pass stay pending. With the push setting off
     * it leaves the foreground state instead of building anything.
     */
    final void refreshNotification() {
        cancelContextualAlarm();
        cancelUpdateAlarm();
        ContextualModel model = ContextualManager.getInstance(this).getCurrentModel();
        AppLogger.info("model " + model);
        // Only a model with repeat day 0 that is inside its time range gets an alarm at its end
        // time, which broadcasts type 10.
        if (model != null && model.parseRepeatDays().contains(0)) {
            if (ContextualManager.getInstance(this).isWithinTimeRange(model)) {
                long startAlert = AppUtils.parseCompactDateTime(model.getEndTime());
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(IncomingCallService.class.getName());
                intent.putExtra("type", 10);
                am.cancel(contextualAlarmIntent);
                // Request code 10 keeps this PendingIntent apart from the others on the same
                // action, since extras alone do not make PendingIntents distinct;
                // FLAG_UPDATE_CURRENT replaces the extras of any existing one.
                contextualAlarmIntent = PendingIntent.getBroadcast(this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC alarms do not wake the device; a due alarm is delivered when the device next
                // wakes.
                am.set(AlarmManager.RTC, startAlert, contextualAlarmIntent);
                AppLogger.info("startAlert " + new Date(startAlert) + " 发送取消广播 ");
            }
        }
        boolean isLoginByOneKey = UserInfoManager.getInstance().isOneKey();
        boolean openPushMsg = AppHelper.getBoolean("show_contextual_model_notification", true);
        AppLogger.info("isLoginByOneKey " + isLoginByOneKey + " showNotification " + openPushMsg);

        if (openPushMsg) {
            String title;
            // The default summary is the current greeting name; it may be replaced below.
            String summary = VvmManager.getInstance().getCallForwardManager().getCurrentGreeting().getName();
            String info = "";
            Intent launchIntent = new Intent(this, MainActivity.class);
            launchIntent.putExtra("order", 0);
            // The model details and the refresh alarm apply only while some forwarding is enabled;
            // otherwise the notification points to CallForwardActivity.
            if (VvmManager.getInstance().getCallForwardManager().isAnyEnabled()) {
                title = "语音信箱已开启";
                if (model != null) {
                    launchIntent = new Intent(this, ContextualModelActivity.class);
                    launchIntent.putExtra(ContextualModelActivity.EXTRA_FROM_NOTIFICATION, true);
                    long startAlert, endAlert;
                    // With repeat day 0 both bounds come from parseCompactDateTime; otherwise they
                    // come from parseTimeToMillis, and when the start is later than the end the
                    // two are swapped so startAlert is the earlier, e.g. start 22:00 and end 07:00
                    // give startAlert 07:00 and endAlert 22:00.
                    if (model.parseRepeatDays().contains(0)) {
                        startAlert = AppUtils.parseCompactDateTime(model.getStartTime());
                        endAlert = AppUtils.parseCompactDateTime(model.getEndTime());
                    } else {
                        long startTime = ContextualManager.getInstance(this).parseTimeToMillis(model.getStartTime());
                        long endTime = ContextualManager.getInstance(this).parseTimeToMillis(model.getEndTime());
                        if (startTime > endTime) {
                            AppLogger.info("重复时间跨天");
                            startAlert = endTime;
                            endAlert = startTime;
                        } else {
                            startAlert = startTime;
                            endAlert = endTime;
                        }
                    }
                    // Chooses when the notification next needs a refresh: one second after the
                    // start when before it; one second after the end when inside the range, but
                    // only for models without repeat day 0; after the end, one second past the
                    // start plus 86,400,000 ms, e.g. start 08:00 at 23:00 schedules 08:00:01 the
                    // next day.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime < startAlert) {
                        // 开始时间之前
                        AppLogger.info("开始时间之前");
                        scheduleUpdateAlarm(startAlert + 1000);
                    } else if (currentTime < endAlert) {
                        AppLogger.info("选择时间之间");
                        // 结束时间之前
                        if (!model.parseRepeatDays().contains(0)) {
                            scheduleUpdateAlarm(endAlert + 1000);
                        }
                    } else {
                        AppLogger.info("结束时间之后");
                        // 结束时间之后
                        scheduleUpdateAlarm(startAlert + 1 * 1000 + 24 * 60 * 60 * 1000);
                    }
                    // The reply voice name replaces the greeting only while isModelActiveNow
                    // holds.
                    if (ContextualManager.getInstance(this).isModelActiveNow(model)) {
                        summary = model.getReplyVoiceName();
                    }
                    // The info line is the repeat-day description and the time label, joined by
                    // one space.
                    info = ContextualManager.getInstance(this).describeRepeatDays(model)
                            + " "
                            + ContextualManager.getInstance(this).buildTimeLabel(model);
                }
            } else {
                title = "语音信箱已关闭";
                summary = "请开启语音信箱呼转才能正常收听留言";
                launchIntent = new Intent(this, CallForwardActivity.class);
                launchIntent.putExtra(CallForwardActivity.extraType, 1);
            }

            NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
            // The content intent uses request code 0 with FLAG_UPDATE_CURRENT, so each rebuild
            // overwrites the extras of the launch intent from the previous pass.
            nb.setTicker(title)
                    .setContentTitle(title)
                    .setContentText(summary)
                    .setContentInfo(info)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notifycation)
                    .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            notification = nb.build();

            // The compact layout is built once, with its close button sending type 11; its three
            // texts are reset on every pass.
            if (compactView == null) {
                compactView = new RemoteViews(getPackageName(), R.layout.noti_contextual_model_top);
                compactView.setOnClickPendingIntent(R.id.ivClose, createBroadcastIntent(11));
            }
            compactView.setTextViewText(R.id.tvTitle, title);
            compactView.setTextViewText(R.id.tvSummary, summary);
            compactView.setTextViewText(R.id.tvTime, info);

            // Setting contentView replaces the builder's standard layout with the custom compact
            // one.
            notification.contentView = compactView;
            // bigContentView exists only from API 16, so older devices show only the compact view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The expanded layout is built once; its close button sends type 11 and the five
                // model buttons send types 1 to 5, each through its own PendingIntent.
                if (expandedView == null) {
                    expandedView = new RemoteViews(getPackageName(), R.layout.noti_contextual_model);
                    expandedView.setOnClickPendingIntent(R.id.ivClose, createBroadcastIntent(11));
                    expandedView.setOnClickPendingIntent(R.id.ivMeeting, createBroadcastIntent(1));
                    expandedView.setOnClickPendingIntent(R.id.ivOutgo, createBroadcastIntent(2));
                    expandedView.setOnClickPendingIntent(R.id.ivSleep, createBroadcastIntent(3));
                    expandedView.setOnClickPendingIntent(R.id.ivDnd, createBroadcastIntent(4));
                    expandedView.setOnClickPendingIntent(R.id.ivCustom, createBroadcastIntent(5));
                    expandedView.setOnClickPendingIntent(R.id.vgContextualModel, null);
                }
                expandedView.setTextViewText(R.id.tvTitle, title);
                expandedView.setTextViewText(R.id.tvSummary, summary);
                expandedView.setTextViewText(R.id.tvTime, info);

                // All five icons are reset first because the expanded view is reused between
                // passes; without this, a previously highlighted model would stay highlighted. A
                // model type outside 1–5 leaves all five unselected.
                expandedView.setImageViewResource(R.id.ivMeeting, R.drawable.ic_contextual_model_meeting_unselected);
                expandedView.setImageViewResource(R.id.ivOutgo, R.drawable.ic_contextual_model_outgo_unselected);
                expandedView.setImageViewResource(R.id.ivSleep, R.drawable.ic_contextual_model_sleep_unselected);
                expandedView.setImageViewResource(R.id.ivDnd, R.drawable.ic_contextual_model_dnd_unselected);
                expandedView.setImageViewResource(R.id.ivCustom, R.drawable.ic_contextual_model_custom_unselected);
                if (model != null) {
                    AppLogger.info("model " + model);
                    switch (model.getType()) {
                        case 1:
                            expandedView.setImageViewResource(R.id.ivMeeting, R.drawable.ic_contextual_model_meeting_selected);
                            break;
                        case 2:
                            expandedView.setImageViewResource(R.id.ivOutgo, R.drawable.ic_contextual_model_outgo_selected);
                            break;
                        case 3:
                            expandedView.setImageViewResource(R.id.ivSleep, R.drawable.ic_contextual_model_sleep_selected);
                            break;
                        case 4:
                            expandedView.setImageViewResource(R.id.ivDnd, R.drawable.ic_contextual_model_dnd_selected);
                            break;
                        case 5:
                            expandedView.setImageViewResource(R.id.ivCustom, R.drawable.ic_contextual_model_custom_selected);
                            break;
                    }
                }
                notification.bigContentView = expandedView;
            }
            // Using the same id on every pass makes startForeground replace the existing
            // notification rather than add another.
            startForeground(notificationId, notification);
            return;
        } else {
            // Removes the notification and leaves foreground state, but the service keeps running.
            stopForeground(true);
            return;
        }
    }

    /**
     * The type is both the extra and the request code, so each button gets a distinct
     * PendingIntent; e.g. type 3 uses request code 3.
     */
    private PendingIntent createBroadcastIntent(int type) {
        Intent intent = new Intent(IncomingCallService.class.getName());
        intent.putExtra("type", type);
        return PendingIntent.getBroadcast(this, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Both flags are set in onContextualModelLoaded and cleared on the next ContextualModelEvent.
     */
    boolean settingInProgress; // 是否点击情景模式设置
    boolean awaitingSettingResult; // 是否等待情景模式设置结果
    long lastEventTime;

    /**
     * Runs on the main thread, so the Toasts are shown from the UI thread. Toasts appear only when
     * the event follows a switch begun from the notification: success is shown only if the model
     * is selected, failure shows the network message. The flags are then cleared and the
     * notification rebuilt in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateContextualModel(final ContextualModelEvent event) {
        AppLogger.info("event " + event);
        if (awaitingSettingResult) {//判断是否点击情景模式通知
            if (event.getModel() != null) {
                if (event.isSuccessful()) {
                    if (event.getModel().isSelected()) {
                        Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
                }
            }
        }
        settingInProgress = false;
        awaitingSettingResult = false;
        refreshNotification();
    }

    /**
     * 取消情景模式自动关闭广播提醒
     */
    private void cancelContextualAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(contextualAlarmIntent);
        contextualAlarmIntent = null;
    }

    /**
     * Only one refresh alarm is kept: the previous one is cancelled before a new one with type 12
     * and request code 12 is set for the given time.
     */
    private void scheduleUpdateAlarm(long when) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(IncomingCallService.class.getName());
        intent.putExtra("type", 12);
        am.cancel(updateAlarmIntent);
        updateAlarmIntent = PendingIntent.getBroadcast(this, 12, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC, when, updateAlarmIntent);
        AppLogger.info("updateAlert " + new Date(when) + " 发送更新广播 ");
    }

    private void cancelUpdateAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(updateAlarmIntent);
        updateAlarmIntent = null;
    }

    /**
     * Has to be set before endCall runs, which calls getCallState on it.
     */
    TelephonyManager telephonyManager;

    // 最近7天的未接来电数
    final int countRecentCalls() {
        int count = 0;
        try {
            ContentResolver resolver = getContentResolver();
            long currentTime = System.currentTimeMillis();
            AppLogger.info("date " + new Date(currentTime));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            calendar.add(Calendar.DATE, -7);
            long since = calendar.getTimeInMillis();
            AppLogger.info("before " + new Date(since));
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                    new String[]{"number", "name", "type", "date", "duration"},
                    "type = ? and date>?",
                    new String[]{"" + CallLog.Calls.MISSED_TYPE, String.valueOf(since)},
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                AppLogger.info("getCount " + cursor.getCount()
                        + " getColumnCount " + cursor.getColumnCount());
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    CallDialog callDialog;


    /**
     * Returns early on an empty number. Otherwise it removes "+86" from the number, builds a
     * message from a fixed sender number dated now, with text that starts with the formatted
     * current time, and hands both to ContactMessageBuilder through an asynchronous contact
     * lookup.
     */
    final void interceptCall(final String number, final int reason) {
        if (TextUtils.isEmpty(number)) {
            android.support.v4.app.b_2.s("TextUtils.isEmpty(number)");
            return;
        }
        String tmpNumber = number.startsWith("+86") ? number.replace("+86", "") : number;
        final VMessage msg = VMessage.ofNumber("12599");
        msg.setDateToNow();
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(AppUtils.formatTime(System.currentTimeMillis())).append(" ");
        final StringBuilder content = sBuilder
                .append("拦截来电\n");
        ContactsManager.getInstance().getContactAsync(tmpNumber, new ContactMessageBuilder(this, content, msg, reason, tmpNumber));
    }

    /**
     * Clears the service's dialog reference and always returns null, whatever dialog is passed, so
     * a caller can assign the result.
     */
    static CallDialog clearCallDialog(IncomingCallService service, CallDialog dialog) {
        service.callDialog = null;
        return null;
    }

    /**
     * The model for the tapped type is loaded asynchronously; ContextualModelCallback receives the
     * service, the manager and the type.
     */
    static void switchContextualModel(IncomingCallService service, int type) {
        ContextualManager manager = ContextualManager.getInstance(service);
        manager.getModelByType(type, new ContextualModelCallback(service, manager, type));
    }

    /**
     * Sets both flags so the next event shows a result Toast. Tapping the current model's type
     * resets it on the server if it is selected, and otherwise selects and sends it; a different
     * type selects and sends targetModel, and a null target sends nothing. For example, with type
     * 2 current and selected, tapping 2 resets it and tapping 3 sends the type-3 model.
     */
    static void onContextualModelLoaded(IncomingCallService service, ContextualManager manager,
            ContextualModel currentModel, int type, ContextualModel targetModel) {
        service.settingInProgress = true;
        service.awaitingSettingResult = true;
        AnalyticsTracker.reportEvent(AnalyticsTracker.changeNotiContextualModel);
        if (currentModel != null && currentModel.getType() == type) {
            // 再次点击当前情景模式则关闭
            if (currentModel.isSelected()) {
                manager.resetOnServer();
            } else {
                currentModel.setSelected(1);
                manager.sendContextualModel(currentModel);
            }
        } else if (targetModel != null) {
            targetModel.setSelected(1);
            manager.sendContextualModel(targetModel);
        }
    }

    /**
     * The dialog is created only when none exists, so one kept from an earlier call keeps its
     * number until clearCallDialog runs; it is shown only when the incoming-call dialog setting is
     * on. With one-key login, the contact check is an exact string match against cached numbers
     * before the asynchronous mark query.
     */
    static void onIncomingCall(IncomingCallService service, String number) {
        boolean isLoginByOneKey = UserInfoManager.getInstance().isOneKey();
        AppLogger.info("number " + number + " isLoginByOneKey " + isLoginByOneKey);
        if (service.callDialog == null) {
            service.callDialog = CallDialog.create(service, number);
        }
        if (AppHelper.isShowIncomingCallDialog()) {
            AppLogger.info("接管来电");
            service.callDialog.show();
        }
        if (isLoginByOneKey) {
            boolean isContact = ContactsManager.getInstance().getCachedPhoneNumbers().contains(number);
            AppLogger.info("isContact " + isContact);
            NumberMarkManager.getInstance().queryMarkAsync(number, new CallInterceptor(service, number, isContact));
        }
    }

    /**
     * Any request within 2000 ms of the previous one is ignored but still updates lastCallTime, so
     * requests at 0 s, 1.5 s and 3 s act only on the first. It acts only while the phone is
     * ringing, tries a helper call first, then falls back to invoking endCall by reflection;
     * interceptCall runs only after an end attempt that does not throw.
     */
    static void endCall(IncomingCallService service, String number, int reason) {
        synchronized (lock) {
            AppLogger.info("appEndCall 调用");
            long currentTime = System.currentTimeMillis();
            // 两次挂断间隔过短时忽略
            if (currentTime - lastCallTime < 2000L) {
                lastCallTime = currentTime;
                AppLogger.info("时间过短");
            } else {
                lastCallTime = currentTime;
                AppLogger.info("telMgr.getCallState() " + service.telephonyManager.getCallState());
                if (service.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                    try {
                        android.support.v4.app.b_2.a(service.telephonyManager).endCall();
                        service.interceptCall(number, reason);
                        AppLogger.info("appEndCall 结束");
                    } catch (Exception e1) {
                        AppLogger.info("拦截来电暂时不兼容您的手机型号");
                        e1.printStackTrace();
                        try {
                            AppLogger.info("local endCall");
                            service.telephonyManager.getClass().getMethod("endCall").invoke(service.telephonyManager);
                            service.interceptCall(number, reason);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a separate auto-cancelling alert with default sound and vibration under notificationId
     * + 1; tapping it opens ContextualModelActivity through request code 10 with no flags.
     */
    static void notifyCallEnded(IncomingCallService service, String name) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(service);
        String text = name + "已结束";
        nb.setTicker(text);
        nb.setContentTitle(text);
        nb.setContentText(text);
        nb.setContentIntent(PendingIntent.getActivity(service, 10, new Intent(service, ContextualModelActivity.class),
                0));
        nb.setWhen(System.currentTimeMillis());
        nb.setSmallIcon(R.drawable.ic_notifycation);
        nb.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        nb.setAutoCancel(true);
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(service.notificationId + 1, nb.build());
    }

    /**
     * Only when the account setting is on and missed-call forwarding, missed-call status and
     * isNormalBiz are all false is MissCallCheckTask posted to the main-thread handler with a
     * 3-second delay.
     */
    static void checkMissCallForward(IncomingCallService service) {
        AppLogger.info("PreferencesUtil.getUserValue(PreferencesUtil.MISS_CALL_FORWARD_COUNT_MSG, true) "
                + AppHelper.getBooleanForAccount("miss_call_forward_count_msg", true) + " isMisscallEnable() "
                + VvmManager.getInstance().getCallForwardManager().isMissedCallEnabled() + " getMissCallStatus() "
                + UserInfoManager.getInstance().isMissCallStatus()
                + " AccountManager.get().isNormal() " + UserInfoManager.getInstance().isNormalBiz());
        if (AppHelper.getBooleanForAccount("miss_call_forward_count_msg", true)
                && !VvmManager.getInstance().getCallForwardManager().isMissedCallEnabled()
                && !UserInfoManager.getInstance().isMissCallStatus()
                && !UserInfoManager.getInstance().isNormalBiz()) {
            service.handler.postDelayed(new MissCallCheckTask(service), 3000L);
        }
    }

    /**
     * Builds an unread message from a fixed sender number with a tip text and one button whose
     * action is "vvm=2", dates it now and passes it to the message handler for insertion.
     */
    static void addMissCallForwardTip(IncomingCallService service) {
        VMessage msg = VMessage.ofNumber("12599");
        msg.read = 0;
        msg.body = "您最近未接来电较多，建议您开启无人接听时呼转,以免错过重要电话。";
        msg.type = 1;
        msg.setDateToNow();
        msg.seq = android.support.v4.app.b_2.z("12599".substring(0, 3));
        msg.dataType = 1;
        VButton action = new VButton();
        action.setAction("vvm=2");
        action.setDes("去开启");
        msg.addExtraBtn(action);
        VvmManager.getInstance().getMessageHandler().insertMessage(msg);
    }

    /**
     * Closes the status-bar panel by reflection: "collapse" on API 16 and below, "collapsePanels"
     * above; any failure is printed and swallowed.
     */
    static void collapseStatusBar(IncomingCallService service) {
        try {
            Object statusBar = service.getSystemService("statusbar");
            (Build.VERSION.SDK_INT <= 16 ? statusBar.getClass().getMethod("collapse")
                    : statusBar.getClass().getMethod("collapsePanels")).invoke(statusBar);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
