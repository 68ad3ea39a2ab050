/*
 * Finishes one page of the auto-response list once local contacts are loaded. Each entry whose
 * receiver phone equals a contact's phone number takes that contact's name. The page is then added
 * to the activity's list and adapter, with paging state read through the parent callback.
 */
package com.obrorio.ui;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.AutoResponseList;

import java.util.List;

final class ContactMatchCallback implements ContactsManager.ContactsLoadedCallback {

	private List contacts;
	private ContactListResponseCallback parentCallback;

	ContactMatchCallback(ContactListResponseCallback parentListener, List contacts) {
		this.parentCallback = parentListener;
		this.contacts = contacts;
	}

	@Override
	public final void onContactsLoaded(List<SimpleContact> simpleContacts) {
		// Phones match only by exact string equality. When several contacts share a number, the
		// last match sets the name.
		for (Object obj : contacts) {
			AutoResponseList entity = (AutoResponseList) obj;
			for (SimpleContact simpleContact : simpleContacts) {
				if (entity.getReceiverPhone().equals(simpleContact.phoneNumber)) {
					entity.setReceiverName(simpleContact.name);
				}
			}
		}

		// The limit counts this page's entries only. E.g. a first page of 15 stops paging;
		// 20 then 12 stops paging at the second page.
		parentCallback.activity.dataList.addAll(contacts);
		if (contacts.size() < 20) {
			parentCallback.activity.adapter.noMoreData();
		}

		// Only the first page ends the refresh state.
		if (parentCallback.page == 1) {
			parentCallback.activity.recyclerView.finishRefresh();
		}
		parentCallback.activity.adapter.appendData(contacts);
	}
}
