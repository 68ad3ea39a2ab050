package com.obrorio.startup;

import android.content.Context;

import com.obrorio.contextual.ContactUploader;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.util.AppHelper;

public final class PreferenceMigrator {

    public static void migrateLegacyFlags(Context context) {
        if (AppHelper.getBoolean("matching_address_to_send", false)) {
            AppHelper.putBoolean("matching_address_to_send", false);
            AppHelper.putBooleanForAccount("matching_address_to_send", true);
        }

        if (AppHelper.getBoolean("is_upload_contacts_failed", false)) {
            AppHelper.putBoolean("is_upload_contacts_failed", false);
            AppHelper.putBooleanForAccount("is_upload_contacts_failed", true);
        }

        ContactUploader.getInstance(context).refresh();
        ContextualManager.getInstance(context).loadModels();
    }

}
