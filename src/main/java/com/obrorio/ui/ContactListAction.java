/*
 * Receives the reply-voice contacts and fills the picker. The candidates become the pre-selected
 * filtered section, and the full contact list passed to the constructor is filtered into the
 * adapter. The empty view, the section header, the loading state and the menu are then refreshed.
 */
package com.obrorio.ui;

import rx.functions.Action1;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.SimpleContact;

import java.util.List;

final class ContactListAction implements Action1 {
    final SelectContactsActivity activity;
    private List contactList;

    ContactListAction(SelectContactsActivity activity, List contactList) {
        this.activity = activity;
        this.contactList = contactList;
    }

    @Override
    public void call(Object contactList2) {
        final List<SimpleContact> candidates = (List<SimpleContact>) contactList2;
        AppLogger.info("contactList.size() " + contactList.size() + " 应答语联系人 " + candidates
                .size());
        // candidateContacts is cleared first, so a repeated call replaces the previous candidates
        // rather than appending to them.
        activity.candidateContacts.clear();
        if (!candidates.isEmpty()) {// 存在应答语联系人
            // A blank SimpleContact goes at the head of the full list only when candidates exist;
            // with no candidates the list is used as given.
            contactList.add(0, new SimpleContact());
            activity.candidateContacts.addAll(candidates);
            //选择的列表里面，预先勾选回复语联系人
            activity.adapter.setHeaderText(activity.replyVoiceId);
            for (SimpleContact candidate : candidates) {
                activity.adapter.getSelectedKeys().add(candidate.phoneNumber);
            }
        }
        activity.adapter.setFilteredContacts((List) activity.candidateContacts);
        if (!TextUtils.isEmpty(activity.replyVoiceId)) {
            activity.setSubtitle("已选" + activity.candidateContacts.size() + "人");
        }
        activity.contacts.clear();
        activity.contacts.addAll(contactList);
        activity.adapter.setContacts((List) activity.filterContacts(activity.contacts));
        activity.updateEmptyView();
        // The section header is posted with a 100 ms delay and reads the first visible position at
        // that moment; SectionHeaderUpdater reaches the activity through this action.
        activity.handler.postDelayed(new SectionHeaderUpdater(this), 100);

        activity.hideLoading();
        // showMenuActions is set before invalidateOptionsMenu, so the rebuilt menu sees the new
        // value.
        activity.showMenuActions = true;
        activity.invalidateOptionsMenu();
    }
}
