/*
 * Shows a success or network-disconnected toast for removing a number from the blacklist; confirm
 * and cancel events do nothing, and unlike the add path the list is not refreshed.
 */
package com.obrorio.ui.conversation;

import com.obrorio.R;
import com.obrorio.contact.ContactRecoverDialog;

import java.util.List;

final class RemoveBlacklistCallback implements ContactRecoverDialog.RecoverListener {
	private NumberMenuListener parent;

	RemoveBlacklistCallback(NumberMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onConfirmed() {
	}

	@Override
	public final void onRecovered(List<String> numbers, boolean isSuccess) {
		if (isSuccess) {
			parent.fragment.showToast(R.string.toast_lift_intercept_sueeess);
		} else {
			parent.fragment.showToast(R.string.toast_network_disconnect);
		}
	}

	@Override
	public final void onCancelled() {
	}
}
