package com.obrorio.ui.message;

import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.MoreMenuPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches menu picks by string resource id, so every id used as a case must be distinct.
 */
final class MenuItemClickListener2 implements MoreMenuPopup.MenuItemClickListener {
    final ChatActivity activity;

    MenuItemClickListener2(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int key) {
        // Any menu choice first stops continuous playback.
        activity.messageAdapter.setPlayAfterDownload(false);
        activity.messageAdapter.clearContinuePlay(false);
        switch (key) {
            case R.string.menu_edit_contact:
                AppLogger.info("点击联系人：" + activity.contact.name + "|" + activity.contact.phoneNumber + "|" + activity.contact.contactId);
                // A positive id opens the saved contact for editing. Otherwise the number is
                // offered as a new contact.
                if (activity.contact.contactId > 0) {
                    AppHelper.editContact(activity, activity.contact.contactId);
                } else {
                    AppHelper.insertContact(activity, activity.contact.phoneNumber);
                }
                break;
            case R.string.menu_mark_number:
                // true is for adding a new mark and false for editing an existing one.
                ChatActivity.showMarkNumberDialog(activity, true);
                break;
            case R.string.menu_fix_mark:
                ChatActivity.showMarkNumberDialog(activity, false);
                break;
            case R.string.menu_add_blacklist:
                // A number already in the blacklist is rejected locally with a toast, before any
                // dialog opens.
                if (activity.blacklist.contains(activity.contact.phoneNumber)) {
                    Toast.makeText(activity, activity.getString(R.string.toast_already_in_blacklist), Toast.LENGTH_SHORT).show();
                } else {
                    List<String> numbers = new ArrayList<>();
                    numbers.add(activity.contact.phoneNumber);

                    // The blacklist dialog receives a single-number list and reports back through
                    // BlacklistResultCallback.
                    BlacklistDialogHelper helper = new BlacklistDialogHelper(activity);
                    helper.show(numbers, new BlacklistResultCallback(this));
                }
                break;
            case R.string.menu_lift_intercept:
                ChatActivity.liftIntercept(activity);
                break;
            case R.string.menu_report:
                ChatActivity.reportNumber(activity);
                break;
            case R.string.menu_options_session_clear_all:
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                String senderDisplayName = activity.contact.name;

                // Clearing needs confirmation: only the positive button clears, and the negative
                // one just dismisses.
                builder.setMessageRes(R.string.content_dialog_delete_message)
                        .setNegativeButton("取消", new CancelDialogListener(this))
                        .setPositiveButton(R.string.dialog_positive,
                                new ClearAllConfirmListener(this))
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }
}
