/*
 * Playback indicator that drives a progress bar and picks the play button background by state.
 * bindView finds the button and bar in a row view and remembers the button's own background.
 * setState chooses which stop image startAnimation shows, and stopAnimation restores the
 * remembered background, zeroes the bar and unbinds.
 */
package com.obrorio.voice.playback;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obrorio.R;

/* 进度条动画
 */

public final class ProgressAnimation implements VoiceAnimation
{



	private ImageView playButton;

	private ProgressBar progressBar;

	private Drawable state1Drawable;

	private Drawable state2Drawable;

	private Drawable defaultBackground;

	private int state;



	@Override
	public final void bindView(View v)
	{

		playButton = (ImageView) v.findViewById(R.id.ivPlay);

		progressBar = (ProgressBar) v.findViewById(R.id.pbPlayProgress);

		// Kept so stopAnimation can put the button back the way the layout had it.
		defaultBackground = playButton.getBackground();

		// Loaded once and reused until release sets them to null, which makes the next bind load
		// them again.
		if (state1Drawable == null || state2Drawable == null)
		{

			state1Drawable = playButton.getResources().getDrawable(R.drawable.bt_stop_send_normal);

			state2Drawable = playButton.getResources().getDrawable(R.drawable.btn_stop_greeting_small);

		}

	}



	@Override
	public final void setMax(int max)
	{

		// Unlike setProgress this has no null check, so it requires a bound view.
		progressBar.setMax(max);

	}



	@Override
	public final void setState(int s)
	{

		state = s;

	}



	@Override
	public final void startAnimation()
	{

		// State 1 shows bt_stop_send_normal and 2 shows btn_stop_greeting_small; any other value
		// leaves the button unchanged. VoicePlayer.showAnimation sets the state through
		// setAnimationState before starting.
		switch (state)
		{

			default:
				break;



			case 1:
				playButton.setBackgroundDrawable(state1Drawable);
				break;



			case 2:
				playButton.setBackgroundDrawable(state2Drawable);
				break;

		}

	}



	@Override
	public final void setProgress(int progress)
	{

		if (progressBar != null)
		{

			progressBar.setProgress(progress);

		}

	}



	@Override
	public final void stopAnimation()
	{

		if (playButton != null)
		{

			playButton.setBackgroundDrawable(defaultBackground);

			// Assumes the row that was bound has a pbPlayProgress view, since only playButton is
			// checked for null.
			progressBar.setProgress(0);

		}

		// After this, setProgress becomes a no-op until the next bindView.
		defaultBackground = null;

		playButton = null;

		progressBar = null;

	}



	@Override
	public final void release()
	{

		playButton = null;

		progressBar = null;

		defaultBackground = null;

		state1Drawable = null;

		state2Drawable = null;

	}



}
