/*
 * Deletes a greeting and stops voice playback, then posts a list refresh to the UI thread;
 * ConfirmDeleteDialogListener runs it on its own thread.
 */
package com.obrorio.ui.callforward;

import com.obrorio.data.callforward.Greeting;
import com.obrorio.voice.playback.VoicePlayer;

final class DeleteGreetingTask implements Runnable {
	final CustomGreetingFragment fragment;
	private Greeting greeting;
	
	DeleteGreetingTask(CustomGreetingFragment fragment,
			Greeting greeting) {
		this.fragment = fragment;
		this.greeting = greeting;
	}
	
	@Override
	public final void run() {
		greeting.delete(true);
		VoicePlayer.getInstance(fragment.getActivity(), false).stop();
		// The refresh is posted only while the fragment still has a host activity.
		if (fragment.getHostActivity() != null) {
			this.fragment.getHostActivity().runOnUiThread(new RefreshGreetingRunnable(this));
		}
	}
}
