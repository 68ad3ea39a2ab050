/*
 * Positive-button handler for the delete confirmation that MenuItemClickListener builds. It
 * removes that listener's message through whichever activity type owns the presenter.
 */
package com.obrorio.ui.message;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {


    ConfirmDeleteListener(MenuItemClickListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Only ChatActivity and AssistantChatActivity are handled. Any other activity type skips
        // the removal, but the tracker below still counts a deletion.
        if (menuListener.presenter.activity instanceof ChatActivity) {
            ((ChatActivity) menuListener.presenter.activity).removeMessage(menuListener.message);
        } else if (menuListener.presenter.activity instanceof AssistantChatActivity) {
            ((AssistantChatActivity) menuListener.presenter.activity).deleteMessage(menuListener.message);
        }
        AnalyticsTracker.deleteMessage(1);

    }

    private MenuItemClickListener menuListener;
}
