/*
 * Acts on the choice made in the add-to-blacklist menu. It closes the menu, then opens the call
 * log picker, the conversation picker, the contact picker or the manual input dialog. The action
 * value is the string resource id of the chosen item, matching the ids that
 * AddBlacklistClickListener put in the menu.
 */
package com.obrorio.ui.blacklist;

import android.content.Intent;

import com.obrorio.R;
import com.obrorio.ui.CallLogContactsActivity;
import com.obrorio.ui.SelectContactsActivity;
import com.obrorio.ui.SimpleConversationActivity;
import com.obrorio.ui.dialog.ContextMenuDialog;

final class AddMethodMenuListener implements ContextMenuDialog.OnContextMenuItemListener {

    private BlacklistContactsActivity activity;

    AddMethodMenuListener(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(int action) {
        // Dismiss is guarded because the dialog may be null or already closed. An action that
        // matches no case only closes the menu.
        if (null != activity.addMenuDialog && activity.addMenuDialog.isShowing()) {
            activity.addMenuDialog.dismiss();
        }

        switch (action) {
            case R.string.title_add_from_call_log: {
                Intent callLogIntent = new Intent(activity, CallLogContactsActivity.class);
                // The request code is not checked later. onActivityResult reads the picked numbers
                // from the select_numbers extra whatever the code.
                activity.startActivityForResult(callLogIntent, 0);

                break;
            }
            case R.string.title_add_from_message_box: {
                Intent messageIntent = new Intent(activity, SimpleConversationActivity.class);
                messageIntent.putExtra("extra_select_mode", 0);

                activity.startActivityForResult(messageIntent, 0);

                break;
            }
            case R.string.title_add_from_contact: {
                SelectContactsActivity.start(activity, SelectContactsActivity.createOptions());
                break;
            }
            case R.string.menu_manual_input_add: {
                activity.showInputDialog();
                break;
            }
        }
    }
}
