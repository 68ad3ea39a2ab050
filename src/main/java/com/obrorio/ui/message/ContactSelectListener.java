/*
 * Stores each loaded contact on the chat activity unconditionally, with no number comparison, and
 * then refreshes the action bar.
 */
package com.obrorio.ui.message;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class ContactSelectListener implements ContactsManager.ContactLoadedCallback {

	private ChatActivity activity;

	ContactSelectListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContactLoaded(SimpleContact contact) {
		activity.contact = contact;
		activity.refreshActionBar();
	}

}
