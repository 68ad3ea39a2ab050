/*
 * Turns each message passed to onMessageRemoved into vibration, a status-bar notification and a
 * popup dialog, each gated by settings, the do-not-disturb hours, the open conversation, call
 * state and lock state; the other observer callbacks are empty. One instance is built by
 * createInstance and read through getInstance, and its three flags start from AppHelper settings
 * and then follow the setters. A StatusBarNotifier is created on first need and dropped by
 * release, and the popup field is shared with PopupDismissListener.
 */
package com.obrorio.contact;

import android.app.KeyguardManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.MessageObserver;
import com.obrorio.data.message.VMessage;
import com.obrorio.event.MessageEvent;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.ui.conversation.ConversationFragment;
import com.obrorio.ui.popupmessage.PopupMessageDialog;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

import java.util.Calendar;

/**
 * 处理新消息通知
 * 
 */
public final class MessageNotifier implements MessageObserver {

    /**
     * Null until createInstance runs; each later call replaces it.
     */
    private static MessageNotifier instance;
    private StatusBarNotifier statusBar;
    /**
     * Package-private so PopupDismissListener can reset it to null; while it is non-null a popup
     * is open and further messages are appended to it.
     */
    PopupMessageDialog popup;
    private Context context;
    /**
     * Number of the conversation the user has open, or null; messages from that number skip both
     * the notification and the popup.
     */
    private String conversationId;
    private boolean statusBarEnabled;
    private boolean popupEnabled;
    private boolean vibrateEnabled;
    
    public static MessageNotifier getInstance() {
        return instance;
    }
    
    public void setStatusBarEnabled(boolean statusBarEnabled) {
        this.statusBarEnabled = statusBarEnabled;
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    private MessageNotifier(Context context) {
        this.context = context;
        popupEnabled = AppHelper.isMessagePopup();
        vibrateEnabled = AppHelper.isMessageVibrate();
        statusBarEnabled = AppHelper.isReceiveNewMessageNotify();
    }

    public static MessageNotifier createInstance(Context context) {
        instance = new MessageNotifier(context);
        return instance;
    }

    private MessageNotifier() {
    }

    /**
     * Clears pending notifications only if this instance has created a StatusBarNotifier, then
     * drops it so the next message builds a fresh one.
     */
    public final void release() {
        if (statusBar != null) {
            StatusBarNotifier.clearNotifications();
            statusBar = null;
        }
    }

    /**
     * Passing active as false clears the stored id regardless of which id is given.
     */
    public final void setActiveConversation(String id, boolean active) {
        conversationId = active ? id : null;
    }

    @Override
    public final void onMessageAdded(VMessage message) {
    }

    @Override
    public final void onMessageUpdated(VMessage message) {
    }

    /**
     * 处理新消息: 震动、通知栏通知和弹窗提示
     */
    @Override
    public final void onMessageRemoved(VMessage message) {
        // Messages with blackMark 1 or type 2 are ignored. Vibration runs before the conversation
        // checks, so a message for the open conversation still vibrates.
        if (message.blackMark != 1 && message.type != 2) {
            AppLogger.verbose("needVibrate() " + needVibrate(), new Object[0]);
            //震动
            if (vibrateEnabled && needVibrate()) {
                AppLogger.verbose("震动", new Object[0]);
                AppUtils.vibrate(context);
            }
            String number = message.number;
            if (conversationId == null ? false : conversationId.equals(number)) {
                AppLogger.verbose("会话中,不提示通知......", new Object[0]);
            } else if (ConversationFragment.isForeground) {
                AppLogger.verbose("会话列表,不提示通知......", new Object[0]);
            } else {
                if (statusBarEnabled) {
                    //如果是新消息，则显示状态栏通知
                    AppLogger.verbose("新消息通知:通知栏", new Object[0]);
                    if (statusBar == null) {
                        statusBar = new StatusBarNotifier();
                    }
                    statusBar.addMessage(message);
                }
                AppLogger.verbose("isPopup " + popupEnabled, new Object[0]);
                //后台消息显示弹出框,在其他页面显示弹窗
                if (popupEnabled) {
                    // During a ringing or active call no popup is created; the message is only
                    // appended to a popup that is already open.
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    int callState = tm.getCallState();
                    boolean isCalling = callState == TelephonyManager.CALL_STATE_OFFHOOK
                            || callState == TelephonyManager.CALL_STATE_RINGING;
                    if (isCalling) {
                        AppLogger.verbose("通话中......", new Object[0]);
                        if (popup != null) {
                            popup.addMessage(message);
                        }
                    } else if (isInDndPeriod()) {
                        AppLogger.verbose("免打扰时间不弹窗", new Object[0]);
                    } else {
                        KeyguardManager kgM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        // A popup appears only while the screen is locked or no
                        // BaseActionBarActivity is in the foreground.
                        if (kgM.inKeyguardRestrictedInputMode() || !BaseActionBarActivity.isInForeground) {
                            AppLogger.verbose("新消息通知:弹窗", new Object[0]);
                            if (popup == null) {
                                popup = new PopupMessageDialog(context, message);
                                popup.show();
                                popup.setOnDismissListener(new PopupDismissListener(this));
                            } else {
                                popup.addMessage(message);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否需要震动
     */
    private boolean needVibrate() {
        // Re-reads the vibrate setting rather than the vibrateEnabled field, and returns false
        // inside the do-not-disturb window.
        return isInDndPeriod() ? false : AppHelper.isMessageVibrate();
    }

    /**
     * 是否免打扰时间
     */
    private static boolean isInDndPeriod() {
        // Applies only when no_distrub is set; start and end default to 23 and 8 and both ends
        // count. When start >= end the window wraps midnight: with 23 and 8, hour 2 is inside and
        // hour 12 is not. When start < end, e.g. 13 and 15, only hours 13 to 15 count. Equal start
        // and end make every hour count.
        boolean isInDndPeriod = false;
        boolean notDisturbing = AppHelper.getBoolean("no_distrub", false);
        if (!notDisturbing) {
            AppLogger.info("没开启夜间模式");
        } else {
            int startTime = AppHelper.getInt("undisturbing_start_time", 23);
            int endTime = AppHelper.getInt("undisturbing_end_time", 8);
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            AppLogger.verbose("startTime " + startTime + " endTime " + endTime + " hour " + hour, new Object[0]);
            if (startTime >= endTime) {
                if (hour >= startTime || hour <= endTime) {
                    isInDndPeriod = true;
                    AppLogger.verbose("startTime >= endTime hour >= startTime || hour <= endTime", new Object[0]);
                }
            } else {
                if (hour >= startTime && hour <= endTime) {
                    AppLogger.verbose("startTime < endTimehour hour >= startTime && hour <= endTime", new Object[0]);
                    isInDndPeriod = true;
                }
            }
        }

        return isInDndPeriod;
    }

    @Override
    public final void onStatusChanged(MessageEvent event) {
    }

    @Override
    public final void onNumberAdded(String number) {
    }

    @Override
    public final void onNumberRemoved(String number) {
    }
}
