package android.support.v4.app.c_2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obrorio.R;
import com.obrorio.ui.callforward.CustomGreetingActivity;

/**
 * The app's own notifier for the review result of custom greetings, kept under the package and
 * name its callers use. It was missing from the tree and is written from its callers:
 * smack/MessageHandler posts the notice when a review (mtype 33) marks greetings as not passed,
 * and the custom-greeting screen and the logout (VvmManager.shutdown) take it away.
 */
public final class b_2 {

    private static final int GREETING_NOTICE_ID = 203;

    private b_2() {
    }

    /**
     * Posts the notice "您的自定义应答语未通过审核，" + text; tapping it opens the custom
     * greetings. A later notice replaces the earlier one.
     */
    public static void a(Context context, String text) {
        String content = "您的自定义应答语未通过审核，" + text;
        Intent intent = new Intent(context, CustomGreetingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, GREETING_NOTICE_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_notifycation)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setTicker(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(GREETING_NOTICE_ID, builder.build());
    }

    /**
     * Takes the notice of a(Context,String) away.
     */
    public static void a(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(GREETING_NOTICE_ID);
    }
}
