package com.obrorio.widget;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.b_2;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldedor.log.AppLogger;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.MarkedNumber;
import com.obrorio.data.model.YellowPage;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.CallForwardActivity;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.dialog.MarkNumberDialog;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 来电浮窗：来电时在其他应用之上显示来电号码的联系人、标记、黄页和通话记录信息。
 * The overlay is a view added to the WindowManager (it can be dragged vertically). Contact, call
 * log, mark and yellow-page lookups run on {@link ContactLookupThread}; views are refreshed on the
 * main thread. When the call is over ({@link #dismiss()}), the follow-up prompts run: the mark
 * prompt after a short call from a stranger, the call-forwarding reminder after several hang-ups
 * today, then the report prompt for a much-reported number or the blacklist prompt after 3
 * hang-ups of this number today.
 */
public final class CallDialog {

    /** 今日挂断来电达到此数（含本次）时提醒开启呼转 */
    private static final int HUNG_UP_REMIND_COUNT = 3;
    /** 挂断后查询通话记录前的等待，系统写入通话记录需要时间 */
    private static final long HUNG_UP_CHECK_DELAY = 2000;
    /** CallLog.Calls.REJECTED_TYPE (API 24)，旧系统上拒接记为未接 */
    private static final int REJECTED_TYPE = 5;

    /** 当前显示的浮窗，供标记刷新使用 */
    private static CallDialog current;

    final Context context;
    /** 来电号码（原样） */
    final String number;
    /** 规范化后的号码，用于查询、标记和偏好键 */
    final String phoneNumber;
    /** 号码标记，后台线程查出 */
    volatile MarkedNumber numberInfo;
    volatile YellowPage yellowPage;
    final SharedPreferences preferences;
    final Handler handler;
    /** 今日挂断（拒接或未接）的来电总数，不含本次 */
    volatile int offCountInDay;

    final WindowManager windowManager;
    final WindowManager.LayoutParams layoutParams;
    final View dialogView;
    boolean attached;
    int downY;
    int originY;

    private final TextView nameView;
    private final TextView numberView;
    private final TextView markView;
    private final TextView infoView;

    private volatile SimpleContact contact;
    private volatile String callerName;
    private volatile int callCount;
    private volatile long lastCallTime;
    private boolean shortCall;
    private boolean finished;

    private CallDialog(Context context, String number) {
        this.context = context;
        this.number = number;
        this.phoneNumber = TextUtils.isEmpty(number) ? number : b_2.w(number);
        this.preferences = context.getSharedPreferences("call_dialog", Context.MODE_PRIVATE);
        this.handler = new Handler(Looper.getMainLooper());
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        dialogView = LayoutInflater.from(context).inflate(R.layout.window_call_dialog, null);
        nameView = (TextView) dialogView.findViewById(R.id.tvCallerName);
        numberView = (TextView) dialogView.findViewById(R.id.tvCallerNumber);
        markView = (TextView) dialogView.findViewById(R.id.tvCallerMark);
        infoView = (TextView) dialogView.findViewById(R.id.tvCallerInfo);
        dialogView.findViewById(R.id.ivCallDialogClose).setOnClickListener(new PageIndicatorClickListener(this));
        dialogView.setOnTouchListener(new DragTouchListener(this));

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A quarter down the screen, below the system incoming-call header.
        layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 4;

        refreshView();
    }

    /**
     * 为来电号码创建浮窗并开始查询号码信息。之前仍在显示的浮窗被移除。
     */
    public static CallDialog create(Context context, String number) {
        if (current != null) {
            current.hide();
        }
        CallDialog dialog = new CallDialog(context, number);
        current = dialog;
        new ContactLookupThread(dialog).start();
        return dialog;
    }

    public final void show() {
        if (!attached) {
            try {
                windowManager.addView(dialogView, layoutParams);
                attached = true;
                AnalyticsTracker.showIncomingCallDialog();
            } catch (Exception e) {
                // Without the overlay permission the window cannot be added.
                AppLogger.info("addView " + e);
            }
        }
    }

    public final void hide() {
        if (attached) {
            try {
                windowManager.removeView(dialogView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            attached = false;
        }
    }

    /**
     * 通话结束：移除浮窗并进行挂断后的提示，只执行一次。
     */
    public final void dismiss() {
        hide();
        if (current == this) {
            current = null;
        }
        if (finished) {
            return;
        }
        finished = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCallFinished();
            }
        });
    }

    /**
     * 关闭按钮：通话结束后等同于 dismiss，响铃或通话中只隐藏浮窗。
     */
    public final void close() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null
                || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            dismiss();
        } else {
            hide();
        }
    }

    /**
     * 接听后很快挂断（31秒内）的来电
     */
    public final void setShortCall(boolean shortCall) {
        this.shortCall = shortCall;
    }

    final void applyContact(SimpleContact simpleContact) {
        this.contact = simpleContact;
    }

    /**
     * 主线程：按已查到的信息刷新浮窗
     */
    final void refreshView() {
        SimpleContact c = contact;
        String name = callerName;
        if (TextUtils.isEmpty(name) && yellowPage != null) {
            name = yellowPage.getYellowPage();
        }
        if (TextUtils.isEmpty(name)) {
            name = phoneNumber;
        }
        nameView.setText(name);

        StringBuilder numberText = new StringBuilder();
        if (phoneNumber != null) {
            numberText.append(phoneNumber);
        }
        if (c != null && !TextUtils.isEmpty(c.area)) {
            numberText.append("  ").append(c.area);
        }
        numberView.setText(numberText);

        MarkedNumber mark = numberInfo;
        if (mark != null && mark.getMark() != null && !TextUtils.isEmpty(mark.getMark().getTypeName())) {
            String markText = mark.isPrivate()
                    ? "已标记为：" + mark.getMark().getTypeName()
                    : "被" + mark.getCount() + "人标记为：" + mark.getMark().getTypeName();
            markView.setText(markText);
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }

        if (callCount > 0) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
            infoView.setText("通话记录" + callCount + "次，最近一次 " + format.format(new Date(lastCallTime)));
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    /**
     * 后台线程：查询与该号码的通话次数、最近一次时间，以及今日挂断的来电数
     */
    final void queryCallLog(String number) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.DATE},
                CallLog.Calls.NUMBER + " = ? or " + CallLog.Calls.NUMBER + " = ?",
                new String[]{phoneNumber, "+86" + phoneNumber},
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            callCount = cursor.getCount();
            if (cursor.moveToFirst()) {
                lastCallTime = cursor.getLong(0);
            }
            cursor.close();
        }
        offCountInDay = countHungUpCalls(null, startOfToday());
        AppLogger.info("number " + number + " callCount " + callCount + " offCountInDay " + offCountInDay);
    }

    /**
     * 后台线程：查询号码标记
     */
    final void showCallerInfo(String number) {
        NumberMarkManager markManager = NumberMarkManager.getInstance();
        if (markManager != null) {
            numberInfo = markManager.findMarkByNumber(phoneNumber);
        }
        AppLogger.info("number " + number + " numberInfo " + numberInfo);
    }

    /**
     * 后台线程：确定显示的来电名称，联系人优先
     */
    final void bindCallerName() {
        SimpleContact c = contact;
        if (c != null && c.hasContact() && !TextUtils.isEmpty(c.name)) {
            callerName = c.name;
        } else {
            callerName = null;
        }
    }

    /**
     * 陌生号码：提示标记该号码（标记设置打开时）
     */
    final void onContactMissing() {
        if (!AppHelper.getBoolean("mark_setting", true)) {
            AppLogger.info("mark_setting false");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                MarkNumberDialog dialog = new MarkNumberDialog(context, phoneNumber, true);
                dialog.show(new BlacklistDialogListener(CallDialog.this, dialog));
            }
        });
    }

    /**
     * 举报提示只对非联系人、未在黑名单中且未提示过的号码显示
     */
    final boolean canShowReportDialog() {
        SimpleContact c = contact;
        if (c != null && c.hasContact()) {
            return false;
        }
        if (isInBlacklist()) {
            return false;
        }
        List<String> numbers = readNumberList("report_dialog_numbers", new StringListTypeToken(this));
        return !numbers.contains(phoneNumber);
    }

    final void showReportDialog() {
        List<String> numbers = readNumberList("report_dialog_numbers", new StringListTypeToken2(this));
        if (!numbers.contains(phoneNumber)) {
            numbers.add(phoneNumber);
            preferences.edit().putString("report_dialog_numbers", new Gson().toJson(numbers)).commit();
        }
        String message = "号码：" + phoneNumber + "已被" + numberInfo.getCount() + "人标记为"
                + numberInfo.getMark().getTypeName() + "，建议您把该号码添加至黑名单。";
        Dialog dialog = new CustomDialog.Builder(context).setTitleRes(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("添加至黑名单", new ReportAddClickListener(this))
                .setNegativeButton("取消", new ReportCancelClickListener(this)).create();
        dialog.show();
    }

    /**
     * 挂断提醒：稍后统计该号码今日的挂断次数，达到3次时提示加入黑名单
     */
    final void checkHungUpReminder() {
        SimpleContact c = contact;
        if (TextUtils.isEmpty(phoneNumber) || (c != null && c.hasContact())) {
            return;
        }
        handler.postDelayed(new DelayedHungUpCheckRunnable(this, handler), HUNG_UP_CHECK_DELAY);
    }

    /**
     * 后台线程：今日（上次黑名单提示之后）挂断该号码来电的次数；已在黑名单中时为0
     */
    final int getHungUpCount() {
        if (isInBlacklist()) {
            return 0;
        }
        long since = Math.max(startOfToday(), preferences.getLong(phoneNumber + "_blacklist", 0));
        return countHungUpCalls(phoneNumber, since);
    }

    /**
     * 在后台线程把号码加入黑名单，结果以Toast提示
     */
    static void addToBlacklist(final CallDialog dialog) {
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>(1);
                list.add(dialog.phoneNumber);
                final boolean added = BlacklistManager.getInstance().addBlacklist(list, true);
                AppLogger.info("addBlacklist " + dialog.phoneNumber + " " + added);
                dialog.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (added) {
                            Toast.makeText(dialog.context, "您已成功将" + dialog.phoneNumber
                                    + "号码加入黑名单，此号码的所有来电都由我们帮您转接", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(dialog.context, R.string.toast_network_disconnect,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 打开呼叫转移设置
     */
    static void enableCallForwarding(CallDialog dialog) {
        CallForwardActivity.start(dialog.context);
    }

    /**
     * 号码标记成功后刷新浮窗中的标记
     */
    public static void onNumberMarked(Context context, String number) {
        refreshMark(context, number);
    }

    /**
     * 号码的标记有更新：若浮窗正显示该号码则重新查询标记并刷新。可在任意线程调用。
     */
    public static void refreshMark(Context context, final String number) {
        final CallDialog dialog = current;
        if (dialog == null || number == null || !number.equals(dialog.phoneNumber)) {
            return;
        }
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                dialog.showCallerInfo(number);
                dialog.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.refreshView();
                    }
                });
            }
        });
    }

    /**
     * 挂断后的提示，主线程
     */
    private void onCallFinished() {
        AppLogger.info("shortCall " + shortCall + " offCountInDay " + offCountInDay);
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (shortCall) {
            // A short answered call from a stranger: offer to mark the number.
            ContactsManager.getInstance().getContactAsync(phoneNumber, new ContactCheckCallback(this));
            return;
        }
        if (canRemindCallForwarding()) {
            preferences.edit().putLong("hung_up_remind_time", System.currentTimeMillis()).commit();
            Dialog dialog = new CustomDialog.Builder(context).setTitleRes(R.string.app_name)
                    .setMessage("您今天已挂断" + (offCountInDay + 1)
                            + "个来电，建议开启语音信箱呼叫转移，来电者可以给您留言。")
                    .setPositiveButton("开启呼转", new DisconnectReminderClickListener(this))
                    .setNegativeButton("取消", new HangupReminderClickListener(this)).create();
            // The report or blacklist check follows once this reminder closes.
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
            return;
        }
        new DialogDismissListener(this).onDismiss(null);
    }

    /**
     * 呼转未开启、今日已挂断至少3个来电（含本次）且今天还没提醒过
     */
    private boolean canRemindCallForwarding() {
        if (offCountInDay + 1 < HUNG_UP_REMIND_COUNT) {
            return false;
        }
        if (preferences.getLong("hung_up_remind_time", 0) >= startOfToday()) {
            return false;
        }
        return !VvmManager.getInstance().getCallForwardManager().isAnyEnabled();
    }

    private boolean isInBlacklist() {
        try {
            return BlacklistManager.getInstance().loadBlacklist().contains(phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private List<String> readNumberList(String key, TypeToken<List<String>> token) {
        String json = preferences.getString(key, "");
        List<String> numbers = null;
        if (!TextUtils.isEmpty(json)) {
            numbers = new Gson().fromJson(json, token.getType());
        }
        return numbers == null ? new ArrayList<String>() : numbers;
    }

    /**
     * 统计 since 之后挂断（拒接、未接或未通话的来电）的次数；number 为 null 时统计全部号码
     */
    private int countHungUpCalls(String number, long since) {
        int count = 0;
        Cursor cursor = null;
        try {
            String selection = CallLog.Calls.DATE + " > ? and (" + CallLog.Calls.TYPE + " = ? or "
                    + CallLog.Calls.TYPE + " = ? or (" + CallLog.Calls.TYPE + " = ? and "
                    + CallLog.Calls.DURATION + " = 0))";
            List<String> args = new ArrayList<String>();
            args.add(String.valueOf(since));
            args.add(String.valueOf(CallLog.Calls.MISSED_TYPE));
            args.add(String.valueOf(REJECTED_TYPE));
            args.add(String.valueOf(CallLog.Calls.INCOMING_TYPE));
            if (number != null) {
                selection += " and (" + CallLog.Calls.NUMBER + " = ? or " + CallLog.Calls.NUMBER + " = ?)";
                args.add(number);
                args.add("+86" + number);
            }
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.DATE}, selection, args.toArray(new String[args.size()]), null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
