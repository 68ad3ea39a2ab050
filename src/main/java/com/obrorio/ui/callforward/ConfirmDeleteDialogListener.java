/*
 * Starts deleting the greeting held by the delete-check callback once the user confirms in the
 * dialog.
 */
package com.obrorio.ui.callforward;

import android.content.DialogInterface;

import com.obrorio.R;
import com.obrorio.data.callforward.Greeting;

final class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener {

	private GreetingDeleteCheckCallback callback;

	ConfirmDeleteDialogListener(GreetingDeleteCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();

		CustomGreetingFragment fragment = callback.fragment;
		Greeting greeting = callback.greeting;
		// The toast is shown only when the fragment is resumed and b_2.d returns false. In every
		// other case, including a fragment that is not resumed, deletion starts on a new thread
		// behind a loading indicator.
		if (fragment.isResumed() && !android.support.v4.app.b_2.d(fragment.getActivity())) {
			fragment.showToastRes(R.string.toast_network_disconnect);
		} else {
			fragment.showLoading("");
			new Thread(new DeleteGreetingTask(fragment, greeting)).start();
		}
	}
}
