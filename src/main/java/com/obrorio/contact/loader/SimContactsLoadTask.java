/*
 * Fills a ContactLoader's shared contacts list with SIM contacts, holding the list's lock for the
 * whole query so synchronized readers never see it half-filled.
 */
package com.obrorio.contact.loader;

import com.obrorio.data.message.SimpleContact;

import java.util.List;

final class SimContactsLoadTask implements Runnable {
	private ContactLoader loader;
	
	SimContactsLoadTask(ContactLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		synchronized (loader.contacts) {
			List<SimpleContact> list = loader.getSimContacts();

			// 现在包含新联系人
			loader.contacts.addAll(list);
		}
	}

}
