/*
 * Background runnable queued by DeleteConfirmListener; it calls the intercept fragment's
 * deleteSelected off the main thread.
 */
package com.obrorio.ui.conversation;

final class DeleteRefreshTask implements Runnable {
	private DeleteConfirmListener parent;

	DeleteRefreshTask(DeleteConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.parent.fragment.deleteSelected();
	}
}
