/*
 * Toggles playback of one greeting's local file. A click stops the player if it is playing that
 * path; otherwise it starts playback with the callback given at construction. The file path is
 * resolved again on each click through the holder's adapter activity.
 */
package com.obrorio.ui.adapter;

import android.view.View;

import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.voice.playback.VoicePlayer;

final class PlayClickListener implements View.OnClickListener {

    private GreetingBindContactsAdapter.ViewHolder holder;
    private VoicePlayer player;
    private VoicePlayer.PlayCallback listener;
    private GreetingBindContacts greeting;

    PlayClickListener(GreetingBindContactsAdapter.ViewHolder holder, VoicePlayer player,
                      GreetingBindContacts greeting, VoicePlayer.PlayCallback callback) {
        this.holder = holder;
        this.player = player;
        this.greeting = greeting;
        this.listener = callback;
    }

    @Override
    public final void onClick(View v) {
        if (this.player.isPlayingPath(this.greeting.getFile(holder.getAdapter().activity))) {
            this.player.stop();
            return;
        }

        this.player.play(greeting.getFile(holder.getAdapter().activity), listener);
    }
}
