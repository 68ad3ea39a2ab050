/*
 * Contract shared by the playback indicators: bind to a row view, set range, progress and state,
 * start and stop the visual, and release cached resources.
 */
package com.obrorio.voice.playback;

import android.view.View;

public interface VoiceAnimation
{

	void startAnimation();



	void stopAnimation();



	void bindView(View view);



	void setState(int state);



	void setProgress(int pos);



	void setMax(int max);



	void release();

}
