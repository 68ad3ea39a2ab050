package com.obrorio.ui.message;

import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.contact.BlacklistDialogHelper;

import java.util.List;

/**
 * Shows the outcome of adding to the blacklist from the chat menu.
 */
final class BlacklistResultCallback implements BlacklistDialogHelper.OnBlacklistListener {
    private MenuItemClickListener2 menuListener;

    BlacklistResultCallback(MenuItemClickListener2 listener) {
        this.menuListener = listener;
    }

    @Override
    public void onBlacklistSelected(List<String> numbers, boolean alert
            , int code) {

        // 41: number added to the blacklist
        if (code == 41) {
            Toast.makeText(menuListener.activity, menuListener.activity.getString(R.string.toast_add_blacklist_success), Toast.LENGTH_SHORT).show();
            // When alert is set, a successful add also leaves the chat.
            if (alert) {
                menuListener.activity.returnToList();
            }
        } else {
            // Every code other than 41 is reported as a network failure.
            Toast.makeText(menuListener.activity, menuListener.activity.getString(R.string.toast_network_disconnect), Toast.LENGTH_SHORT).show();
        }
    }
}
