/*
 * Background call that enables DND through the call forward manager, then posts an
 * OpenCallForwardResultTask to the main looper so the UI changes run on the main thread.
 */
package com.obrorio.ui.conversation;

import android.os.Handler;
import android.os.Looper;

import com.obrorio.VvmManager;
import com.obrorio.net.ResultEntity;

final class OpenCallForwardTask implements Runnable {
	final CallForwardClickListener parent;

	OpenCallForwardTask(CallForwardClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		ResultEntity<Void> resultEntity = VvmManager.getInstance().getCallForwardManager().setDndEnabled(true);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new OpenCallForwardResultTask(this, resultEntity));
	}
}
