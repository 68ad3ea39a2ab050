/*
 * Playback indicator that only swaps the play button's background: the stop image while playing
 * and the play image once stopped. Progress, maximum and state are ignored.
 */
package com.obrorio.voice.playback;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.obrorio.R;

/* 播放按钮动画
 */

public final class PlayButtonAnimation implements VoiceAnimation
{



	private Drawable playDrawable;

	private Drawable stopDrawable;

	private ImageView playButton;



	@Override
	public final void bindView(View v)
	{

		playButton = (ImageView) v.findViewById(R.id.ivPlay);

		// Both drawables are loaded on the first bind and reused on later binds until release
		// clears them.
		if (playDrawable == null)
		{

			playDrawable = playButton.getContext().getResources().getDrawable(R.drawable.btn_play_greeting_small);

			stopDrawable = playButton.getContext().getResources().getDrawable(R.drawable.btn_stop_greeting_small);

		}

	}



	@Override
	public final void setMax(int max)
	{



	}



	@Override
	public final void setProgress(int progress)
	{



	}



	@Override
	public final void setState(int state)
	{



	}



	@Override
	public final void startAnimation()
	{

		// Needs a bindView since the last stopAnimation, because stopAnimation clears playButton.
		playButton.setBackgroundDrawable(stopDrawable);

	}



	@Override
	public final void stopAnimation()
	{

		if (playButton != null)
		{

			playButton.setBackgroundDrawable(playDrawable);

		}

		// Unbinds the view but keeps the drawables, so the next bindView skips reloading them.
		playButton = null;

	}



	@Override
	public final void release()
	{

		playButton = null;

		playDrawable = null;

		stopDrawable = null;

	}



}
