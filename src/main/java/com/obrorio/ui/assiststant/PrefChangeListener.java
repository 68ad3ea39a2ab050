/*
 * Passes SharedPreferences changes to EmailAssistant's EnabledListeners whenever a key naming the
 * enable flag changes.
 */
package com.obrorio.ui.assiststant;

import android.content.SharedPreferences;

import com.obrorio.util.AppHelper;

import java.util.Iterator;

final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private EmailAssistant assistant;

    PrefChangeListener(EmailAssistant assistant) {
        this.assistant = assistant;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // contains is used rather than equals, so any key that includes the flag name matches.
        if (key.contains("email_assistant_enable")) {
            // The value is read again through AppHelper, not from the preferences passed in, and
            // the same value goes to each listener.
            boolean isEnabled = AppHelper.getBooleanForAccount("email_assistant_enable", false);
            Iterator iterator = this.assistant.listeners.iterator();

            while (iterator.hasNext()) {
                EmailAssistant.EnabledListener listener = (EmailAssistant.EnabledListener) iterator.next();
                listener.onEnabledChanged(isEnabled);
            }
        }

    }
}
