/*
 * Toggles playback of one downloaded greeting file through the fragment's shared player.
 */
package com.obrorio.ui.fragment;

import android.content.Context;
import android.view.View;

import com.obrorio.R;
import com.obrorio.data.model.GreetingItem;

final class GreetingPlayClickListener implements View.OnClickListener {

    private ChangeGreetingFragment.ItemHolder holder;
    private GreetingItem item;
    private Context context;

    GreetingPlayClickListener(ChangeGreetingFragment.ItemHolder holder, GreetingItem item, Context context) {
        this.holder = holder;
        this.item = item;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // If the player is already playing this item's file, the tap stops it instead of
        // restarting it.
        if (this.holder.fragment.player.isPlayingPath(this.item.getFile(this.context))) {
            this.holder.fragment.player.stop();
        } else {
            // Only one bar is tracked as playing: the previous one gets its play icon back before
            // this holder's bar takes its place, and every item shares the same playListener.
            if (this.holder.fragment.playingProgressBar != null) {
                this.holder.fragment.playingProgressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
            }

            this.holder.fragment.playingProgressBar = this.holder.progressBar;
            this.holder.fragment.player.play(this.item.getFile(this.context), this.holder.fragment.playListener);
        }
    }
}
