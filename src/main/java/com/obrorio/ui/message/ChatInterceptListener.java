/*
 * Handles the outcome of a contact recover dialog for a chat activity; confirm and cancel do
 * nothing, so only the recovered callback acts.
 */
package com.obrorio.ui.message;

import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.contact.ContactRecoverDialog;
import com.obrorio.widget.ToastUtil;

import java.util.List;

final class ChatInterceptListener implements ContactRecoverDialog.RecoverListener {

	private ChatActivity activity;

	ChatInterceptListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirmed() {

	}

	@Override
	public final void onCancelled() {

	}

	@Override
	public final void onRecovered(List<String> smss, boolean success) {
		// On success the chat screen is finished and the lift-intercept success toast is shown; on
		// failure a network-disconnect toast appears and the screen stays open.
		if (success) {
			activity.finish();
			Toast.makeText(activity, R.string.toast_lift_intercept_sueeess,
					Toast.LENGTH_SHORT).show();
		} else {
			ToastUtil
					.makeText(activity, R.string.toast_network_disconnect, ToastUtil.DEFAULT_STYLE)
					.show();
		}
	}

}
