/*
 * Handles the chat screen's more-menu items: editing or adding the contact, and clearing the
 * conversation behind a confirm dialog whose positive button runs AssistantClearDialogListener.
 */
package com.obrorio.ui.message;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.MoreMenuPopup;

final class AssistantMenuItemListener
	implements MoreMenuPopup.MenuItemClickListener {
	/**
	 * Package-visible so AssistantClearDialogListener can reach the activity through this
	 * listener.
	 */
	final AssistantChatActivity activity;

	AssistantMenuItemListener(AssistantChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(int id) {
    	// Every item, even one that matches no case, first turns off play-after-download and
    	// continued playback.
    	activity.messageController.setPlayAfterDownload(false);
    	activity.messageController.clearContinuePlay(false);
    	
        switch (id) {
            case R.string.menu_edit_contact:
            	AppLogger.info("点击联系人：" + activity.contact.name + "|" + activity.contact.phoneNumber + "|" + activity.contact.contactId);
                // A positive contactId means the contact exists and is edited; zero or negative
                // opens an insert with just the phone number.
                if (activity.contact.contactId > 0) {
                    AppHelper.editContact(activity, activity.contact.contactId);
                } else {
                	AppHelper.insertContact(activity, activity.contact.phoneNumber);
                }
                break;

            case R.string.menu_options_session_assistant_clear_all:
                CustomDialog.Builder mTipDialog = new CustomDialog.Builder(activity);
                String content = activity.contact.name;
                // The negative button only dismisses; nothing is deleted until the positive button
                // is pressed.
                mTipDialog.setMessageRes(R.string.content_dialog_delete_message)
                        .setNegativeButton("取消", new DismissDialogListener())
                        .setPositiveButton(R.string.dialog_clear, new AssistantClearDialogListener(this))
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }
}
