/*
 * Handles a reloaded contact for the chat activity, choosing between a header redraw and a list
 * refresh.
 */
package com.obrorio.ui.message;

import android.support.v4.app.b_2;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;

final class ContactChangeListener implements ContactsManager.ContactLoadedCallback {

	private ChatActivity activity;

	ContactChangeListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContactLoaded(SimpleContact contact) {
		String phoneNumber1 = activity.getContact().phoneNumber;
		String phoneNumber2 = contact.phoneNumber;
		// Both numbers pass through b_2.w before comparing; if they differ, the new contact
		// replaces the current one and the header is redrawn, otherwise the list is refreshed and
		// scrolled to its last item.
		if (!b_2.w(phoneNumber1).equals(
				b_2.w(phoneNumber2))) {
			activity.contact = contact;
			activity.refreshHeader();
		} else {
			activity.chatAdapter.notifyDataSetChanged();
			activity.listView.setSelection(activity.listView.getAdapter()
					.getCount() - 1);
		}
		// Send permission is rechecked in both branches.
		activity.checkSendPermission();
	}

}
