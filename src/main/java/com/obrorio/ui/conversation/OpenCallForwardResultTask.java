/*
 * Main-thread step that shows the call forward result: a success toast with the tip hidden, or the
 * result's description as an error. In both cases it then hides loading and clears the busy flag.
 */
package com.obrorio.ui.conversation;

import android.view.View;

import com.obrorio.R;
import com.obrorio.net.ResultEntity;

final class OpenCallForwardResultTask implements Runnable {
	private OpenCallForwardTask task;
	private ResultEntity result;

	OpenCallForwardResultTask(OpenCallForwardTask task, ResultEntity result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		if (result.isSuccess()) {
			task.parent.fragment.showToast(R.string.toast_open_buying_call_forward_success);
			task.parent.fragment.callForwardTip.setVisibility(View.GONE);
		} else {
			task.parent.fragment.showError(result.getDescription());
		}
		task.parent.fragment.hideLoading();
		// Clearing the flag lets CallForwardClickListener accept the next tap.
		task.parent.fragment.isSettingForward = false;
	}
}
