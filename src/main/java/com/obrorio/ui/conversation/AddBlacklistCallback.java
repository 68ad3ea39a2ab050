/*
 * Receives the result of adding a number to the blacklist from the context menu. It refreshes the
 * fragment's list, shows a result toast and closes the context menu dialog if it is still showing.
 */
package com.obrorio.ui.conversation;

import com.obrorio.R;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.widget.ToastUtil;

import java.util.List;

final class AddBlacklistCallback implements BlacklistDialogHelper.OnBlacklistListener {
	private NumberMenuListener parent;

	AddBlacklistCallback(NumberMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onBlacklistSelected(List<String> numbers, boolean addingBlack, int status) {
		parent.fragment.listAdapter.refresh();
		// Only status 41 shows the success toast; every other status shows the
		// network-disconnected message.
		ToastUtil.makeToast(parent.fragment.getActivity(), status == 41 ?
				R.string.toast_add_blacklist_success : R.string.toast_network_disconnect,
				ToastUtil.DURATION_SHORT).show();
		if (parent.dialog != null && parent.dialog.isShowing()) {
			parent.dialog.dismiss();
		}
	}
}
