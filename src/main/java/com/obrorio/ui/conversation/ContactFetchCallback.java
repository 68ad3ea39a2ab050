/*
 * Receives the mark lookup for one number and passes the result to
 * InterceptFragment.updateMarkState.
 */
package com.obrorio.ui.conversation;

import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.model.MarkedNumber;

final class ContactFetchCallback implements NumberMarkManager.MarkCallback {
	private InterceptFragment fragment;
	private String number;

	ContactFetchCallback(InterceptFragment fragment, String number) {
		this.fragment = fragment;
		this.number = number;
	}

	@Override
	public final void onResult(MarkedNumber result) {
		// A null result is treated as not private.
		InterceptFragment.updateMarkState(fragment, number, result == null ? false : result.isPrivate());
	}
}
