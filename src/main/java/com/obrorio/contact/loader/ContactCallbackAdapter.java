/*
 * Turns a list-based contacts callback into a single-contact callback for one destination number:
 * only the first loaded contact is looked at, and it is passed on only when its phoneNumber equals
 * the number given at construction.
 */
package com.obrorio.contact.loader;

import android.support.v4.app.b_2;

import com.obrorio.data.message.SimpleContact;

import java.util.List;

final class ContactCallbackAdapter implements ContactsManager.ContactsLoadedCallback

{



	ContactCallbackAdapter(ContactsManager manager, ContactsManager.ContactLoadedCallback callback, String number)

	{

		contactLoadedCallback = callback;

		destNum = number;

	}



	@Override
	public final void onContactsLoaded(List<SimpleContact> contactList)

	{

		// Nothing is delivered when there is no callback, or when the list is null or empty.
		if (contactLoadedCallback == null || contactList == null || contactList.isEmpty())

		{

			return;

		}

		SimpleContact contact = contactList.get(0);

		// destNum must be non-null; on a mismatch b_2.t is called with a message and nothing is
		// delivered.
		if (destNum.equals(contact.phoneNumber))

		{

			contactLoadedCallback.onContactLoaded(contact);

			return;

		} else

		{

			b_2.t("!!!number.equals(contact.phoneNumber)");

			return;

		}

	}



	private ContactsManager.ContactLoadedCallback contactLoadedCallback;

	private String destNum;

}
