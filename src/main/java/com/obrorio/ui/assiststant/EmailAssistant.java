/*
 * Runs the voice email assistant. It sets up the speech SDK, uploads contact names for
 * recognition, stores the per-account enable flag and notifies registered listeners when the flag
 * changes. Enabling starts a contact query whose result passes through ContactQueryListener into a
 * lexicon upload, which is reported to LexiconUpdateListener. A SharedPreferences listener stays
 * registered while at least one EnabledListener is present. A stored timestamp records when the
 * daily sending limit was reached.
 */
package com.obrorio.ui.assiststant;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.util.ContactManager;
import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.util.AppHelper;
import com.obrorio.data.message.VMessage;
import android.support.v4.app.b_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class EmailAssistant {
    Context context;
    LexiconListener lexiconListener;
    private ContactManager.ContactListener contactListener;
    List<EnabledListener> listeners;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    static {
        // Turns on the speech SDK's own logcat output once, when the class loads.
        Setting.showLogcat(true);
    }

    private EmailAssistant(Context context) {
        this.contactListener = new ContactQueryListener(this);
        this.lexiconListener = new LexiconUpdateListener(this);
        this.context = context;
        AppLogger.verbose(" ", new Object[0]);
        // The SDK utility is created only when none exists yet in the process.
        if (SpeechUtility.getUtility() == null) {
            SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
            EmailAssistant assistant = create(context);
            if (AppHelper.getBooleanForAccount("email_assistant_enable", false)) {
                assistant.queryContacts();
            }
        }

    }

    public static EmailAssistant create(Context context) {
        return new EmailAssistant(context);
    }

    private void queryContacts() {
        ContactManager.createManager(this.context, this.contactListener).asyncQueryAllContactsName();
    }

    public final void addListener(EmailAssistant.EnabledListener listener) {
        // The list is created lazily, and the preference listener is registered only once until
        // removeListener drops the last listener.
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }

        this.listeners.add(listener);
        if (this.prefListener == null) {
            this.prefListener = new PrefChangeListener(this);
            AppHelper.registerPrefListener(this.prefListener);
        }

    }

    public final void removeListener(EmailAssistant.EnabledListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
            // When the last listener goes, the preference listener is unregistered and cleared, so
            // a later addListener registers a new one.
            if (this.listeners.isEmpty()) {
                AppHelper.unregisterPrefListener(this.prefListener);
                this.prefListener = null;
            }
        }

    }

    public static boolean isEnabled() {
        return AppHelper.getBooleanForAccount("email_assistant_enable", false);
    }

    public final void setEnabled(boolean enabled) {
        AppHelper.putBooleanForAccount("email_assistant_enable", enabled);
        if (enabled) {
            // Every enable runs the contact query again, but the intro message below is inserted
            // only once, guarded by first_use, which defaults to true.
            this.queryContacts();
            if (AppHelper.getBooleanForAccount("first_use", true)) {
                VMessage message = VMessage.ofNumber("12599");
                message.body = "小秘书现在可以语音发邮件啦，\n点击麦克风说：“发邮件给林小明，黄丽丽和王兵，内容是今天下午在会议室开会”。";
                message.state = 128;
                message.dataType = 1;
                message.setDateToNow();
                message.seq = b_2.z("12599");
                message.read = 0;
                message.type = 1;
                VvmManager.getInstance().getMessageHandler().insertMessage(message);
                AppHelper.putBooleanForAccount("first_use", false);
            }
        }

    }

    public static boolean isOverDailyLimit() {
        // The stored value is 0 until a limit is first recorded; it is passed with the current
        // time to b_2.a, whose result is returned.
        long time = AppHelper.getLongForAccount("reach_allowable_count_time", 0L);
        return b_2.a(time, (new Date()).getTime());
    }

    public static void recordLimitReached(boolean reached) {
        // Each call overwrites the stored time with the current moment.
        AppHelper.putLongForAccount("reach_allowable_count_time", (new Date()).getTime());
    }

    public interface EnabledListener {
        void onEnabledChanged(boolean enabled);
    }
}
