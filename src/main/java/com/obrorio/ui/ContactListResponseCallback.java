/*
 * Handles one page of the auto-response list request. On success it collects each entry's receiver
 * phone and hands the numbers to ContactsManager; ContactMatchCallback then fills in names and
 * appends the page. An empty first page shows the empty view instead. A failed response shows a
 * toast and, for page 1 only, the error view.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.model.AutoResponseList;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;

import java.util.ArrayList;
import java.util.List;

final class ContactListResponseCallback extends
		ResponseSubscriber<List<AutoResponseList>> {

	/**
	 * Page number of this request; 1 is treated as the first page here and in
	 * ContactMatchCallback.
	 */
	final int page;
	final AutoResponseListActivity activity;

	ContactListResponseCallback(AutoResponseListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void handleResult(
			VResponse<List<AutoResponseList>> response) {
		if (response.isSuccess()) {

			List<AutoResponseList> serverList = response.getData();
			// An empty later page skips the empty view but still goes through the contact lookup
			// with no numbers. ContactMatchCallback then ends paging, since 0 is under 20.
			if (serverList.size() == 0 && page == 1) {
				activity.recyclerView.showEmpty();
			} else {
				List<String> numbers = new ArrayList<>();
				for (AutoResponseList entity : serverList) {
					numbers.add(entity.getReceiverPhone());
				}

				ContactsManager.getInstance().getContactsAsync(numbers,
						new ContactMatchCallback(this, serverList));
			}
		} else {
			if (page == 1) {
				activity.recyclerView.showError();
			}
			activity.showToastRes(R.string.toast_network_error);
		}
	}

}
