/*
 * Updates the invite button and the input box when connectivity changes.
 */
package com.obrorio.ui.message;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.receiver.ConnectivityReceiver;

final class NetworkStateListener implements ConnectivityReceiver.ConnectivityListener {

	private ChatActivity activity;

	NetworkStateListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChanged(boolean isConnected) {
		AppLogger.info("isConnected " + isConnected + " canSendMessage "
				+ activity.isSendable);
		// The invite button is changed only while the cannot-send view is visible, and is enabled
		// only when the checker says the relation should be refreshed and the network is up.
		if (activity.cannotSendView.getVisibility() == View.VISIBLE) {

			if (activity.sendPermissionChecker.shouldRefreshRelation(activity.contact.phoneNumber)) {
				if (activity.inviteButton != null && isConnected) {
					activity.inviteButton.setEnabled(true);
				} else {
					activity.inviteButton.setEnabled(false);
				}
			} else {
				activity.inviteButton.setEnabled(false);
			}
		}

		// Input follows the connection when the activity is sendable; when not sendable it stays
		// disabled whatever the network state.
		if (activity.inputLayout != null) {
			if (activity.isSendable) {
				activity.inputLayout.setInputEnabled(isConnected);
			} else {
				activity.inputLayout.setInputEnabled(false);
			}
		}
	}

}
