package android.support.v4.app.c_2;

import android.app.NotificationManager;
import android.content.Context;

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
        android.support.v4.app.b_2.notice(context, GREETING_NOTICE_ID, CustomGreetingActivity.class,
                "您的自定义应答语未通过审核，" + text);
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
