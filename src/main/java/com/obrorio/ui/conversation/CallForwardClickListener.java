/*
 * Click handler that turns on call forwarding from the intercept screen. It checks authorization,
 * network and a busy flag, then hands the request to a background OpenCallForwardTask.
 */
package com.obrorio.ui.conversation;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AppHelper;

final class CallForwardClickListener implements View.OnClickListener {
	final InterceptFragment fragment;

	CallForwardClickListener(InterceptFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Without authority 5, the user gets a prompt that offers to go to business management
		// instead.
		if (!AuthorityStore.getInstance(fragment.mainActivity).isAuthorized(5)) {
			new CustomDialog.Builder(fragment.getHostContext())
					.setTitleRes(R.string.title_notify)
					.setMessageRes(R.string.content_dialog_callforward_guice_order)
					.setPositiveButton(R.string.dialog_positive, new GoBusinessManageListener(this))
					.setNegativeButton(R.string.dialog_negative, new ClosePromptListener(this))
					.create().show();
		} else if (!AppHelper.isNetworkConnected(fragment.mainActivity)) {
			fragment.showToast(R.string.content_dialog_setting_faild);
		} else if (fragment.isSettingForward) {
			AppLogger.info("return isSettingBusyingCallForward");
		} else {
			fragment.mainActivity.setCallForwardStatus("");
			// The flag is set before the task is queued, so repeated taps are only logged until
			// OpenCallForwardResultTask clears it.
			fragment.isSettingForward = true;
			fragment.showLoading("");
			ThreadPools.execute(new OpenCallForwardTask(this));
		}
	}
}
