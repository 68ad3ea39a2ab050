/*
 * Receives a player's start, elapsed-millisecond progress and completion events; completion also
 * follows a failed start.
 */
package com.obrorio.speex.playback;

public abstract interface SpeexPlayListener {	
	public void onStart();
	
	public void onProgress(final long elapse);
	
	public void onComplete();
}
