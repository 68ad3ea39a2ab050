/*
 * Rebuilds the single status-bar notification from every message in
 * StatusBarNotifier.pendingMessages, running on a pool thread after each addMessage. It holds the
 * list's lock throughout, writes title, text and intent into the owning StatusBarNotifier, and
 * posts under id 154, the id clearNotifications cancels, so each run replaces the previous
 * notification.
 */
package com.obrorio.contact;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.VMessage;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.util.AppHelper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

final class RefreshTask implements Runnable {

    private StatusBarNotifier owner;

    RefreshTask(StatusBarNotifier owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Locking the shared list keeps addMessage and clearNotifications from changing it while
        // the title, count and inbox lines are read.
        synchronized (StatusBarNotifier.pendingMessages) {
            Set<String> set = new HashSet<String>();
            for (VMessage message : StatusBarNotifier.pendingMessages) {
                set.add(message.number);
            }
            int size = set.size();
            // Exactly one sender opens that chat. One message shows the sender and body, or 语音留言
            // for dataType 2; several show the count, e.g. three messages from one number give
            // "name发来3条消息" and "点击查看".
            if (size == 1) {
                VMessage last = StatusBarNotifier.pendingMessages.getLast();
                String network = ContactsManager.getInstance().getContact(last.number).name;
                if (StatusBarNotifier.pendingMessages.size() == 1) {
                    owner.title = network + "发来消息：";
                    owner.text = last.dataType == 2 ? "语音留言" : last.body;
                } else {
                    owner.title = network + "发来" + StatusBarNotifier.pendingMessages.size() + "条消息";
                    owner.text = "点击查看";
                }
                owner.intent = ChatActivity.createIntent(StatusBarNotifier.context, last.number);
            } else {
                // Other cases open MainActivity with order 0; e.g. three messages from two numbers
                // give the title "2个联系人发来3条消息".
                owner.title = (size > 1 ? size + "个联系人" : ContactsManager.getInstance().getContact(
                        StatusBarNotifier.pendingMessages.get(0).number).name) + "发来" + StatusBarNotifier.pendingMessages.size() + "条消息";
                owner.text = "点击查看";
                owner.intent = new Intent(StatusBarNotifier.context, MainActivity.class);
                owner.intent.putExtra("order", 0);
            }
            // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target activity
            // instead of stacking a new one, and FLAG_UPDATE_CURRENT makes the reused
            // PendingIntent carry this run's extras.
            owner.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(StatusBarNotifier.context, 0, owner.intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(StatusBarNotifier.context);
			builder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(
					StatusBarNotifier.context.getResources(),
					R.drawable.ic_launcher))
					// 设置状态栏内的小图标
					.setSmallIcon(R.drawable.ic_notifycation)
					// 通知的标题
					.setContentTitle(owner.title)
					// 通知的内容
					.setContentText(owner.text).setTicker(owner.text)
					// 设置通知灯的颜色和闪烁间隔
					.setLights(0xffffff00, 300, 1000).setContentIntent(contentIntent)
					// 该通知被触发时自动消失
					.setAutoCancel(true)
					.setNumber(StatusBarNotifier.pendingMessages.size());

            // Sound is the inverse of MessageNotifier's do-not-disturb window, with exclusive
            // ends: with start 23 and end 8 a sound plays only for hours 9 to 22, with 13 and 15
            // only outside 13 to 15. It also needs AppHelper.isMessageNotify.
            boolean isNotify = false;
            if (AppHelper.getBoolean("no_distrub", false)) {
                    int startTime = AppHelper.getInt("undisturbing_start_time", 23);
                    int endTime = AppHelper.getInt("undisturbing_end_time", 8);
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    AppLogger.debug("当前时间:" + hour + "|startTime:" + startTime + "|endTiime:" + endTime);
                    if (startTime >= endTime) {
                        if (hour < startTime && hour > endTime) {
                            isNotify = AppHelper.isMessageNotify();
                        }
                    } else {
                        if (hour < startTime || hour > endTime) {
                            isNotify = AppHelper.isMessageNotify();
                        }
                    }
            } else {
                isNotify = AppHelper.isMessageNotify();
            }
            if (isNotify) {
                // 应用内置的提示音资源
                Uri sound = Uri.parse("android.resource://" + StatusBarNotifier.context.getPackageName() + "/2131099650");
                builder.setSound(sound);
            }
            // One inbox line per pending message, sender name then body or 语音留言, so the expanded
            // view lists everything since the last clear.
            NotificationCompat.InboxStyle ex = new NotificationCompat.InboxStyle();
            ex.setBigContentTitle(owner.title);
            for (VMessage message : StatusBarNotifier.pendingMessages) {
                ex.addLine(ContactsManager.getInstance().getContact(message.number).name + " "
                        + (message.dataType == 2 ? "语音留言" : message.body));
            }
            builder.setStyle(ex);
            NotificationManager notificationManager = (NotificationManager) StatusBarNotifier.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(154, builder.build());
        }
    }
}
