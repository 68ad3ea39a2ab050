/*
 * Shows the result of the mark-number dialog as a toast, using modify or new-mark wording
 * according to the menu listener's modify flag; only a successful mark refreshes the list.
 */
package com.obrorio.ui.conversation;

import com.obrorio.R;
import com.obrorio.ui.dialog.MarkNumberDialog;

final class MarkNumberCallback implements MarkNumberDialog.OnMarkSelectedListener {
	private NumberMenuListener parent;

	MarkNumberCallback(NumberMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onMarkSelected(String number, boolean result, String type) {
		if (result) {
			parent.fragment.listAdapter.refresh();
			if (parent.modify) {
				parent.fragment.showToast(R.string.toast_modify_mark_successful);
			} else {
				parent.fragment.showToast(R.string.toast_mark_successful);
			}
		} else {
			if (parent.modify) {
				parent.fragment.showToast(R.string.toast_modify_mark_failed);
			} else {
				parent.fragment.showToast(R.string.toast_mark_failed);
			}
		}
	}
}
