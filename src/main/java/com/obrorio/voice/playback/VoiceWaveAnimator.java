/*
 * Shows a voice-wave frame animation as the background of the ivPlay ImageView inside a bound
 * view, picking drawables by the mode set through setState. Mode 1 uses the send drawables and
 * modes 2 to 5 use receive variants, with modes 2 and 4 sharing the same pair. bindView must come
 * before startAnimation. stopAnimation restores the static frame and unbinds the view, and release
 * drops every drawable. setMax and setProgress do nothing.
 */
package com.obrorio.voice.playback;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

public final class VoiceWaveAnimator implements VoiceAnimation {
    /**
     * Values 1 to 5 choose drawables in startAnimation and stopAnimation; any other value leaves
     * the background unchanged.
     */
    private int mode;

    private ImageView iconView;

    private AnimationDrawable receiveAnim;
    private AnimationDrawable sendAnim;
    private AnimationDrawable receiveAnimAlt;
    private AnimationDrawable receiveAnimLoud;

    private Drawable receiveStatic;
    private Drawable sendStatic;
    private Drawable receiveStaticAlt;
    private Drawable receiveStaticLoud;

    @Override
    public void setState(int state) {
        mode = state;
    }

    @Override
    public void setMax(int max) {
    }

    @Override
    public void bindView(View hostView) {
        // The drawables are loaded only on the first bind, when receiveAnim is still null, so
        // binding later views reuses the same instances.
        iconView = (ImageView) hostView.findViewById(R.id.ivPlay);

        if (receiveAnim == null) {
            receiveAnim = (AnimationDrawable) iconView.getContext().getResources()
                    .getDrawable(R.drawable.al_receive_voice_wave);
            sendAnim = (AnimationDrawable) iconView.getContext().getResources()
                    .getDrawable(R.drawable.al_send_voice_wave);
            // The alternate and loud animations load the same resource as receiveAnim, and the
            // matching static fields below load the same static frame.
            receiveAnimAlt = (AnimationDrawable) iconView.getContext().getResources()
                    .getDrawable(R.drawable.al_receive_voice_wave);
            receiveAnimLoud = (AnimationDrawable) iconView.getContext().getResources()
                    .getDrawable(R.drawable.al_receive_voice_wave);
            receiveStatic = iconView.getContext().getResources().getDrawable(R.drawable.image_receive_voice_wave_3);
            sendStatic = iconView.getContext().getResources().getDrawable(R.drawable.image_send_voice_wave_3);
            receiveStaticAlt = iconView.getContext().getResources().getDrawable(R.drawable.image_receive_voice_wave_3);
            receiveStaticLoud = iconView.getContext().getResources().getDrawable(R.drawable.image_receive_voice_wave_3);
        }
    }

    @Override
    public void startAnimation() {
        switch (mode) {
            case 1: stopAndShow(sendAnim); break;
            case 2: stopAndShow(receiveAnim); break;
            case 3: stopAndShow(receiveAnimAlt); break;
            case 4: stopAndShow(receiveAnim); break;
            case 5: stopAndShow(receiveAnimLoud); break;
        }
        // Relies on the background being an AnimationDrawable, which the switch ensures for modes
        // 1 to 5.
        AnimationDrawable adVoiceWave = (AnimationDrawable) iconView.getBackground();
        adVoiceWave.start();
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void stopAnimation() {

        // Keeps a local copy because the field is cleared at the end. A second call then skips the
        // view but still stops all waves.
        View iconView = this.iconView;

        if (iconView != null) {

            Drawable background = iconView.getBackground();

            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).stop();
            } else {
                AppLogger.info("adVoiceWave !!!!!!!!!!instanceof AnimationDrawable");
            }

            switch (mode) {
                case 1: showBackground(sendStatic); break;
                case 2: showBackground(receiveStatic); break;
                case 3: showBackground(receiveStaticAlt); break;
                case 4: showBackground(receiveStatic); break;
                case 5: showBackground(receiveStaticLoud); break;
            }
        }

        stopAllWaves();

        // Unbinding here means startAnimation needs a new bindView before it can run again.
        this.iconView = null;
    }

    @Override
    public void release() {

        stopAllWaves();

        iconView = null;
        receiveAnim = null;
        sendAnim = null;
        receiveAnimAlt = null;
        receiveAnimLoud = null;
        receiveStatic = null;
        sendStatic = null;
        receiveStaticAlt = null;
        receiveStaticLoud = null;
    }

    /**
     * The running drawable is stopped first, so the start call in startAnimation begins a new run
     * instead of acting on one already running.
     */
    private void stopAndShow(AnimationDrawable showDrawable) {
        if (showDrawable.isRunning()) showDrawable.stop();
        iconView.setBackgroundDrawable(showDrawable);
    }

    private void showBackground(Drawable staticDrawable) {
        if (iconView != null) {
            iconView.setBackgroundDrawable(staticDrawable);
        }
    }

    /**
     * Checking only receiveAnim works because bindView sets all four animations together and
     * release clears them together.
     */
    private void stopAllWaves() {
        if (receiveAnim != null) {
            if (receiveAnim.isRunning()) receiveAnim.stop();
            if (sendAnim.isRunning()) sendAnim.stop();
            if (receiveAnimAlt.isRunning()) receiveAnimAlt.stop();
            if (receiveAnimLoud.isRunning()) receiveAnimLoud.stop();
        }
    }
}
