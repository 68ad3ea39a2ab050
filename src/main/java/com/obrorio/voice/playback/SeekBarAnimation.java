/*
 * Playback indicator built on a SeekBar. While playing it shows the stop image on the play button
 * and a visible scrubber thumb. When stopped it shows the play image, rewinds the bar to 0 and
 * swaps in a transparent thumb. Progress updates and state are ignored, so apart from that rewind
 * only the bar's maximum is set here.
 */
package com.obrorio.voice.playback;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obrorio.R;

/* 拖动进度条动画
 */

public final class SeekBarAnimation implements VoiceAnimation
{



	private ImageView playButton;

	private SeekBar seekBar;

	private Drawable playDrawable;

	private Drawable stopDrawable;

	private Drawable thumbDrawable;

	private Drawable transparentThumb;



	@Override
	public final void bindView(View v)
	{

		playButton = (ImageView) v.findViewById(R.id.ivPlay);

		seekBar = findSeekBar(v);

		// All four drawables are loaded together on the first bind and reused until release.
		if (playDrawable == null)
		{

			playDrawable = playButton.getContext().getResources().getDrawable(R.drawable.btn_play_greeting_small);

			stopDrawable = playButton.getContext().getResources().getDrawable(R.drawable.btn_stop_greeting_small);

			thumbDrawable = playButton.getContext().getResources().getDrawable(R.drawable.apptheme_scrubber_control_normal_holo);

			transparentThumb = playButton.getContext().getResources().getDrawable(R.drawable.ic_transparent);

			thumbDrawable.setBounds(0, 0, thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight());

			transparentThumb.setBounds(0, 0, transparentThumb.getIntrinsicWidth(), transparentThumb.getIntrinsicHeight());

		}

	}

	/**
	 * Depth-first search that returns v itself if it is a SeekBar, and otherwise tries the
	 * children in index order, so the first match at any depth wins. It returns null when there is
	 * none; setMax and startAnimation need a non-null result.
	 */
	private static SeekBar findSeekBar(View v)
	{

		if (v instanceof SeekBar)
		{
			return (SeekBar) v;
		}

		if (v instanceof ViewGroup)
		{
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
			{
				SeekBar s = findSeekBar(g.getChildAt(i));
				if (s != null)
				{
					return s;
				}
			}
		}

		return null;

	}

	@Override
	public final void setMax(int max) {

		seekBar.setMax(max);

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

		playButton.setBackgroundDrawable(stopDrawable);

		seekBar.setThumb(thumbDrawable);

	}



	@Override
	public final void stopAnimation()
	{

		// The bar is rewound and hidden only while a view is still bound; both references are
		// cleared afterwards, so a new bindView is needed before the next start.
		if (playButton != null)
		{

			playButton.setBackgroundDrawable(playDrawable);

			seekBar.setProgress(0);

			seekBar.setThumb(transparentThumb);

		}

		playButton = null;

		seekBar = null;

	}



	@Override
	public final void release()
	{

		playButton = null;

		seekBar = null;

		playDrawable = null;

		stopDrawable = null;

		thumbDrawable = null;

		transparentThumb = null;

	}



}
