package com.obrorio.ui.conversation;

import android.content.DialogInterface;

import com.obrorio.task.ThreadPools;

/**
 * Confirm button of the single-delete prompt.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final NumberMenuListener parent;

	DeleteConfirmListener(NumberMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The check boxes are hidden before the delete is queued, so they are gone before the list
		// changes.
		parent.fragment.adapter.setEditMode(false);
		ThreadPools.execute(new DeleteRefreshTask(this));
		dialog.dismiss();
		parent.fragment.dialog = null;
	}
}
