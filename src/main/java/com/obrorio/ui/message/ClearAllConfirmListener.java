package com.obrorio.ui.message;

import android.content.DialogInterface;
import android.view.View;

import com.obrorio.VvmManager;
import com.obrorio.util.AnalyticsTracker;

final class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    private MenuItemClickListener2 menuListener;

    ClearAllConfirmListener(MenuItemClickListener2 listener) {
        this.menuListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        //停止
        menuListener.activity.stopAdapter();
        // Deletes the stored messages for this number and intercept flag before the in-memory
        // lists are emptied.
        VvmManager.getInstance().getMessageHandler().deleteMessagesByNumber(menuListener.activity.contact.phoneNumber, menuListener.activity.intercept);
        AnalyticsTracker.deleteMessage(3);

        // The count is recorded before clear(), because after it the size would be zero.
        menuListener.activity.sessionLoader.removeLoaded(menuListener.activity.messages.size());
        menuListener.activity.messages.clear();
        menuListener.activity.chatAdapter.notifyDataSetChanged();

        // Resetting isFirstLoad and enabling refresh lets the next pull load history again.
        menuListener.activity.isFirstLoad = true;

        menuListener.activity.refreshImage.setVisibility(View.VISIBLE);
        menuListener.activity.listView.setCanRefresh(true);
    }
}
