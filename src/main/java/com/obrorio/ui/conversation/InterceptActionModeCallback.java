/*
 * Drives the multi-select action mode of the intercept list. It inflates the menu and routes
 * delete, report, stop-intercept and select-all clicks to the fragment. On exit it clears the
 * fragment's action mode reference. Delete goes through a confirmation dialog whose buttons are
 * InterceptDeleteConfirmListener and ActionModeDismissListener.
 */
package com.obrorio.ui.conversation;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.obrorio.R;
import com.obrorio.ui.dialog.CustomDialog;

final class InterceptActionModeCallback implements ActionMode.Callback {
	final InterceptFragment fragment;

	InterceptActionModeCallback(InterceptFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		fragment.mainActivity.getMenuInflater().inflate(R.menu.conversation_action_mode_intercept, menu);
		// Returning true lets the action mode start with the inflated menu.
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// With nothing selected, every item but select-all only shows a toast and the click is still consumed.
		if (item.getItemId() != 111 && fragment.adapter.getSelectedIds().isEmpty()) {
			fragment.showToast(R.string.toast_select_contact);
			return true;
		}
		switch (item.getItemId()) {
		case R.id.menu_delete:
			fragment.actionType = 34939922;
			// The dialog is kept on the fragment so that both button listeners can null it after
			// dismissing.
			fragment.dialog = new CustomDialog.Builder(fragment.getActivity())
					.setTitleRes(R.string.title_dialog_prompt)
					.setMessageRes(R.string.content_dialog_if_delete_this_message)
					.setPositiveButton(R.string.dialog_delete, new InterceptDeleteConfirmListener(this))
					.setNegativeButton(R.string.dialog_negative, new ActionModeDismissListener(this))
					.create();
			fragment.dialog.show();
			break;
		case R.id.menu_report:
			fragment.actionType = 34939925;
			fragment.startReport();
			break;
		case R.id.menu_terminate_intercept:
			fragment.actionType = 34939924;
			fragment.terminate();
			break;
		case 111:
			fragment.adapter.selectAll();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// The reference is cleared before the fragment is told, so ActionModeDismissListener's
		// null check sees the mode as gone.
		fragment.actionMode = null;
		fragment.onActionModeDestroyed();
	}
}
