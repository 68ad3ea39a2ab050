/*
 * Holds the Context and Handler that the package's tasks read through package-private fields.
 * ensureAreaDb either starts AreaDbCopyTask or, if the area database already exists, sends message
 * 103 at once, so the handler sees 103 on both paths. scheduleMatchingAddress debounces an upload
 * by three seconds. As a ContactsManager listener, onContactsLoaded writes one-time fixes to the
 * system contacts provider for the numbers 12599 and 10658112. It renames existing entries once,
 * inserts missing ones on first install, and then posts ContactRefreshTask to unregister itself.
 */
package com.obrorio.contact.loader;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.task.ThreadPools;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ContactSetup implements ContactsManager.ContactChangeListener {
    Context context;
    Handler handler;
    /**
     * The upload task currently waiting. It is removed before a new one is posted, so several
     * calls within three seconds leave only the last one pending.
     */
    private Runnable pendingTask;

    protected ContactSetup(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    protected final void ensureAreaDb() {
        // This is the path AreaDbCopyTask fills when the archive holds location.db, so the copy
        // runs only until that file exists.
        File file = new File(context.getFilesDir().getPath() + File.separator + "presistent" + File.separator + "location.db");
        if (!file.exists()) {
            ThreadPools.execute(new AreaDbCopyTask(this));
        } else {
            handler.sendEmptyMessage(103);
        }
    }

    protected final void scheduleMatchingAddress() {
        AppLogger.info("SettingUtil.getUserValue(SettingUtil.MATCHING_ADDRESS_TO_SEND,false) " + AppHelper.getBooleanForAccount("matching_address_to_send", false));
        if (AppHelper.getBooleanForAccount("matching_address_to_send", false)) {
            handler.removeCallbacks(pendingTask);
            pendingTask = new MatchingAddressTask(this);
            handler.postDelayed(pendingTask, 3000);
        }
    }

    /**
     * Nothing happens if number or name is empty or contacts is null. Insertion happens when
     * ContactsManager has no cached contact with this number. It also happens when the number is
     * cached but no loaded contact has both this number and this name. Example: 12599 stored under
     * another name still gets a second contact with the given name.
     */
    private void insertContactIfMissing(String number, String name, List<SimpleContact> contacts) {
        AppLogger.info("number " + number + " name " + name);
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name) && contacts != null) {
            if (ContactsManager.getInstance().getCachedPhoneNumbers().contains(number)) {
                boolean hasContact = false;
                for (SimpleContact contact : contacts) {
                    hasContact = (number.equals(contact.phoneNumber) && name.equals(contact.name)) || hasContact;
                }
                AppLogger.info("hasContact " + hasContact);
                if (!hasContact) {
                    insertRawContact(number, name);
                }
            } else {
                insertRawContact(number, name);
            }
        }
    }

    /**
     * Inserts an empty raw contact and takes its id from the returned URI. It then adds a
     * structured-name data row (data1 = name) and a phone data row (data1 = number, data2 = 2, the
     * mobile phone type). A null URI from the first insert skips both rows. Any exception is only
     * printed.
     */
    private void insertRawContact(String number, String name) {
        try {
            ContentValues values = new ContentValues();
            Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            AppLogger.info("rawContactUri " + rawContactUri);
            if (rawContactUri != null) {
                long rawContactId = ContentUris.parseId(rawContactUri);
                AppLogger.info("rawContactId " + rawContactId);
                // The same ContentValues is reused for each insert, so it is cleared first to keep
                // earlier columns out of the next row.
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/name");
                values.put("data1", name);
                rawContactUri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                AppLogger.info("rawContactUri " + rawContactUri);
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data2", 2);
                values.put("data1", number);
                rawContactUri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                AppLogger.info("rawContactUri " + rawContactUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onContactsLoaded(List<SimpleContact> list) {
        AppLogger.info("SettingUtil.getValue(SettingUtil.HAS_UPDATE_CONTACT_NAME,false) " + AppHelper.getBoolean("has_update_contact_name", false));
        // Runs only until has_update_contact_name is set. It collects the contact ids of entries
        // holding either number under a different name so those names can be corrected.
        if (!AppHelper.getBoolean("has_update_contact_name", false)) {
            List<Long> contactIds12599 = new ArrayList();
            List<Long> contactIds10658112 = new ArrayList();
            for (SimpleContact simpleContact : list) {
                if ("12599".equals(simpleContact.phoneNumber) && !"语音信箱小秘书".equals(simpleContact.name)) {
                    contactIds12599.add(simpleContact.contactId);
                } else if ("10658112".equals(simpleContact.phoneNumber) && !"和留言提醒".equals(simpleContact.name)) {
                    contactIds10658112.add(simpleContact.contactId);
                }
            }
            updateContactNames(contactIds12599, "语音信箱小秘书");
            updateContactNames(contactIds10658112, "和留言提醒");
            // The flag is set even if an update threw, because updateContactNames catches its own
            // exceptions; the rename is never retried.
            AppHelper.putBoolean("has_update_contact_name", true);
        }
        AppLogger.info("SettingUtil.getValue(SettingUtil.IS_FIRST_INSTALL,true) " + AppHelper.getBoolean("is_first_install", true));
        // The default of true makes the first load after install insert any missing entries. The
        // flag is then cleared, so this happens once.
        if (AppHelper.getBoolean("is_first_install", true)) {
            insertContactIfMissing("12599", "语音信箱小秘书", list);
            insertContactIfMissing("10658112", "和留言提醒", list);
            AppHelper.putBoolean("is_first_install", false);
        }
        // Unregistering after this callback means later contact loads no longer trigger these
        // fixes.
        handler.post(new ContactRefreshTask(this));
    }

    @Override
    public final void onContactsChanged() {
    }

    /**
     * Each id updates data1 of name-type data rows with that contact_id. The selection-args array
     * is reused, and its second slot is overwritten per id before each update, so the "-1"
     * placeholder is never sent. An exception stops the remaining ids.
     */
    private void updateContactNames(List<Long> list, String name) {
        if (!list.isEmpty()) {
            try {
                AppLogger.info("contactId " + list);
                ContentValues values = new ContentValues();
                values.put("data1", name);
                String[] selectionArgs = new String[]{"vnd.android.cursor.item/name", "-1"};
                int count;
                for (Long contactId : list) {
                    selectionArgs[1] = String.valueOf(contactId);
                    count = context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "mimetype = ? and contact_id = ?", selectionArgs);
                    AppLogger.info("updateName " + name + " count " + count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
