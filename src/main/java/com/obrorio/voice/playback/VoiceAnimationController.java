/*
 * Picks one concrete indicator by type and forwards every call to it. setState chooses the
 * implementation, while setAnimationState passes a state value through to the chosen one.
 * animation starts unset, so a type must be picked with setState before the forwarding methods are
 * used.
 */
package com.obrorio.voice.playback;

import android.view.View;

/* 声音播放动画控制
 */

public final class VoiceAnimationController implements VoiceAnimation
{



	private VoiceAnimation animation;

	private int state;



	@Override
	public final void bindView(View v)
	{

		animation.bindView(v);

	}



	@Override
	public final void setMax(int max)
	{

		animation.setMax(max);

	}



	@Override
	public final void setProgress(int progress)
	{

		animation.setProgress(progress);

	}



	@Override
	public final void startAnimation()
	{

		animation.startAnimation();

	}



	public final void setAnimationState(int state)
	{

		// Leaves the implementation as it is; of the indicators shown, only ProgressAnimation uses
		// the value.
		animation.setState(state);

	}



	@Override
	public final void setState(int state)
	{


		// Repeating the current type keeps the existing instance and its cached drawables;
		// changing it releases the old one first.
		if (this.state != state)
		{

			if (animation != null)
			{

				animation.release();

			}

			VoiceAnimation voiceAnimation;

			switch (state)
			{

				default:
					// Types outside 1 to 4 throw here, after the previous instance has already
					// been released.
					throw new IllegalArgumentException((new StringBuilder("Unknown voice animation type ")).append(state).toString());



				case 1:
					voiceAnimation = new PlayButtonAnimation();
					break;



				case 2:
					voiceAnimation = new VoiceWaveAnimator();
					break;



				case 3:
					voiceAnimation = new ProgressAnimation();
					break;



				case 4:
					voiceAnimation = new SeekBarAnimation();
					break;

			}

			animation = voiceAnimation;

			this.state = state;

		}

	}



	@Override
	public final void stopAnimation()
	{

		animation.stopAnimation();

	}



	@Override
	public final void release()
	{

		animation.release();

	}


}
