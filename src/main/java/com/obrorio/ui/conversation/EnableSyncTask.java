/*
 * Runnable that switches BatchOperateController into activity batch mode; the fragment argument is
 * not used.
 */
package com.obrorio.ui.conversation;

import com.obrorio.startup.BatchOperateController;

final class EnableSyncTask implements Runnable {
	EnableSyncTask(ConversationFragment fragment) {
	}

	@Override
	public final void run() {
		BatchOperateController.getInstance().setActivityBatchMode(true);
	}
}
