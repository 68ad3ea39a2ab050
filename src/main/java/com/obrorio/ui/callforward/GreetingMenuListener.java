/*
 * Acts on a greeting's context menu choice. Edit opens RecordGreetingActivity with the greeting's
 * file id in extra_greeting_id, which that activity uses to look up the greeting. Remove hands off
 * to CustomGreetingFragment.deleteGreeting.
 */
package com.obrorio.ui.callforward;

import android.content.Intent;

import com.obrorio.R;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.ui.dialog.ContextMenuDialog;

final class GreetingMenuListener implements
        ContextMenuDialog.OnContextMenuItemListener {

    private CustomGreetingFragment fragment;
    private Greeting greeting;
    private ContextMenuDialog dialog;

    GreetingMenuListener(CustomGreetingFragment greetingFragment,
                         Greeting greeting, ContextMenuDialog dialog) {
        this.fragment = greetingFragment;
        this.greeting = greeting;
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(int resId) {
        switch (resId) {
            case R.string.menu_edit:
                Intent intent = new Intent(fragment.getActivity(), RecordGreetingActivity.class);
                intent.putExtra("extra_greeting_id", greeting.getFileID());
                fragment.startActivity(intent);
                break;
            case R.string.menu_remove:
                CustomGreetingFragment.deleteGreeting(fragment, greeting);
                break;
        }
        // The dialog is dismissed after every selection, including ids that match neither case.
        dialog.dismiss();
    }
}
