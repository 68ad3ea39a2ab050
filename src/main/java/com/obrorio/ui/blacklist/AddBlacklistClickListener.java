/*
 * Opens the menu of ways to add a number to the blacklist when the add button is tapped. The menu
 * dialog is built on the activity the first time and reused on later taps.
 */
package com.obrorio.ui.blacklist;

import android.view.View;

import com.obrorio.R;
import com.obrorio.ui.dialog.ContextMenuDialog;

final class AddBlacklistClickListener implements View.OnClickListener {

    private BlacklistContactsActivity activity;

    AddBlacklistClickListener(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is kept on the activity, so its title, outside-tap cancel and four item ids
        // are set only on the first click.
        if (activity.addMenuDialog == null) {
            activity.addMenuDialog = new ContextMenuDialog(activity);
            activity.addMenuDialog.setTitle(R.string.title_add_blacklist);
            activity.addMenuDialog.setCanceledOnTouchOutside(true);

            activity.addMenuDialog.setItems(new int[]{
                    R.string.title_add_from_call_log,
                    R.string.title_add_from_message_box,
                    R.string.title_add_from_contact,
                    R.string.menu_manual_input_add
            });
        }

        // A new item listener is attached on every click. The item ids given above are the action
        // values that AddMethodMenuListener switches on.
        activity.addMenuDialog.setOnItemSelectedListener(new AddMethodMenuListener(activity));
        activity.addMenuDialog.show();
    }
}
