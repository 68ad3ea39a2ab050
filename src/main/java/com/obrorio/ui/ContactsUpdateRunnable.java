/*
 * Runnable that applies selected phone numbers to the contextual allow list. It sorts out which
 * numbers are on the stored blacklist and which are new to the shown list. The new ones are looked
 * up, merged with the current contacts, sorted and posted back to the activity. Blacklisted ones
 * are removed from the blacklist. It then marks the contextual manager initialized, adds the new
 * numbers to its allow numbers, and turns off the progress indicator on the UI thread.
 */
package com.obrorio.ui;

import com.obrorio.contact2.BlacklistManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.contact.loader.ContactsManager;

import java.util.ArrayList;
import java.util.List;

final class ContactsUpdateRunnable implements Runnable {
    final ContextualModelContactsActivity activity;
    /**
     * A raw list expected to hold String numbers, since each element is cast. When it is null, no
     * list is posted, but the later steps still run.
     */
    private List contactNumbers;

    ContactsUpdateRunnable(ContextualModelContactsActivity act,
                           List selectedNumbers) {
        activity = act;
        contactNumbers = selectedNumbers;
    }

    @Override
    public final void run() {
        BlacklistManager manager = BlacklistManager.getInstance();
        List<String> blacklist = manager.loadBlacklist();

        //遍历将未存在于白名单内，或存在于黑名单中的选中号码提交
        List<String> allowContacts = new ArrayList();
        List<String> blackContacts = new ArrayList();
        List<SimpleContact> contactList = new ArrayList();
        if (contactNumbers != null) {
            for (Object obj : contactNumbers) {
                // A number enters allowContacts once, and only if activity.adapter2 does not
                // already list it. A blacklisted number can be in both lists.
                String number = (String) obj;

                //检索出选中号码是否存在于黑名单中
                if (blacklist.contains(number)) {
                    blackContacts.add(number);
                }

                //检索出选中号码是否存在于白名单中
                if (!allowContacts.contains(number)
                        && !activity.adapter2.containsNumber(
                        number)) {
                    allowContacts.add(number);
                }
            }

            // The posted list is the current contacts plus the newly found ones, sorted together.
            contactList.addAll(activity.contacts);
            contactList.addAll(ContactsManager.getInstance()
                    .getContacts(allowContacts));

            activity.sortContacts(contactList);
            activity.postContacts(contactList);
        }

        //移除黑名单
        if (!blackContacts.isEmpty()) {
            // When removeBlacklist reports failure, a failure toast runs on the UI thread and the
            // method returns. The allow numbers are then not updated and the manager is not marked
            // initialized.
            if (!manager.removeBlacklist(blackContacts)) {
                activity.runOnUiThread(new OperationFailedRunnable(this));
                return;
            }
        }

        //设置情景模式使用的白名单
        //已初始化
        activity.contextualManager.setInitialized(true);
        //添加非重复的号码
        activity.contextualManager.getAllowNumbers().addAll(allowContacts);

        activity.runOnUiThread(new HideProgressRunnable(this));
    }
}
