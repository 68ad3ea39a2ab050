/*
 * Delayed step of the far-proximity path that clears VoicePlayer.proximityNear 320 ms after the
 * earpiece switch is undone, which lets stop work again.
 */
package com.obrorio.voice.playback;

import com.jaldedor.log.AppLogger;

final class ProximityResetTask implements Runnable {



	private VoicePlayer voicePlayer;



	ProximityResetTask(VoicePlayer player) {

		voicePlayer = player;

	}

	@Override
	public final void run() {

		AppLogger.info((new StringBuilder("postDelayed isScreenDim ")).append(voicePlayer.proximityNear).toString());

		voicePlayer.proximityNear = false;
	}

}
