/*
 * Handles the context menu for one number on the intercept screen. It first closes the menu
 * dialog. Depending on the item, it then adds the number to the blacklist, asks before deleting,
 * opens the mark dialog, or opens the remove-from-blacklist dialog. Each path uses a callback
 * class that holds this listener to reach the fragment and the dialog.
 */
package com.obrorio.ui.conversation;

import android.support.v4.app.b_2;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.contact.ContactRecoverDialog;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.dialog.MarkNumberDialog;

import java.util.ArrayList;
import java.util.List;

final class NumberMenuListener implements ContextMenuDialog.OnContextMenuItemListener {
	final InterceptFragment fragment;
	final ContextMenuDialog dialog;
	private String number;
	/**
	 * Chooses between the modify and the new-mark toasts in MarkNumberCallback.
	 */
	final boolean modify;

	NumberMenuListener(InterceptFragment fragment, ContextMenuDialog dialog, String number, boolean modify) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.number = number;
		this.modify = modify;
	}

	@Override
	public final void onItemSelected(int id) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		switch (id) {
		case R.string.menu_add_blacklist: {
			BlacklistDialogHelper helper = new BlacklistDialogHelper(fragment.mainActivity);
			// The helper is stored on the fragment before any check, so it is replaced even when
			// the add is refused.
			fragment.helper = helper;
			List<String> numbers = new ArrayList<>();
			numbers.add(number);
			AppLogger.info("numbers " + numbers);
			// The fixed number 12599 cannot be blacklisted; only a toast is shown.
			if (numbers.contains("12599")) {
				fragment.mainActivity.showToastRes(R.string.content_dialog_voice_helper_can_not_add_into_blacklist);
				break;
			}
			// A number already in the loaded blacklist gets a toast instead of the dialog.
			if (BlacklistManager.getInstance().loadBlacklist().contains(number)) {
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_already_in_blacklist), Toast.LENGTH_SHORT).show();
				break;
			}
			helper.show(numbers, new AddBlacklistCallback(this));
			break;
		}
		case R.string.menu_delete: {
			List<String> numbers = new ArrayList<>();
			numbers.add(number);
			AppLogger.info("number " + number);
			// The prompt is kept on the fragment; DeleteConfirmListener and DeleteCancelListener
			// clear that reference when pressed.
			fragment.dialog = new CustomDialog.Builder(fragment.getActivity())
					.setTitleRes(R.string.title_dialog_prompt)
					.setMessageRes(R.string.content_dialog_if_delete_this_message)
					.setPositiveButton(R.string.dialog_positive, new DeleteConfirmListener(this))
					.setNegativeButton(R.string.dialog_negative, new DeleteCancelListener(this))
					.create();
			fragment.dialog.show();
			break;
		}
		// Both items open the same dialog; the modify flag only changes the toast wording.
		case R.string.menu_fix_mark:
		case R.string.menu_mark_number:
			// When b_2.d returns false, the network-disconnected toast is shown and no dialog
			// opens.
			if (!b_2.d(fragment.getHostContext())) {
				fragment.showToast(R.string.toast_network_disconnect);
				break;
			}
			new MarkNumberDialog(fragment.getHostContext(), number).show(new MarkNumberCallback(this));
			break;
		case R.string.menu_remove_blacklist: {
			List<String> numbers = new ArrayList<>(1);
			numbers.add(number);
			ContactRecoverDialog d = new ContactRecoverDialog(fragment.getHostActivity());
			d.show(numbers, new RemoveBlacklistCallback(this));
			break;
		}
		default:
			break;
		}
	}
}
