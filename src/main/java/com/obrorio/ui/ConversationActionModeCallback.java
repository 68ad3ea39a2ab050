/*
 * Controls the conversation selection action mode. The menu comes from a resource, the blacklist
 * item submits the current selection, and destroying the mode finishes the activity. With nothing
 * selected, a toast chosen by the static select mode asks the user to pick contacts.
 */
package com.obrorio.ui;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

final class ConversationActionModeCallback implements ActionMode.Callback
{

    public final boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem)
    {
        if (menuitem.getItemId() == R.id.menu_addblack)
        {
            AppLogger.verbose((new StringBuilder("selectedData = ")).append(activity.selectedData.size()).toString(), new Object[0]);
            // With an empty selection, modes 0 and 1 each show their own prompt and any other mode
            // shows none. All three paths return false and nothing is submitted.
            if (activity.selectedData.size() == 0)
            {
                switch (SimpleConversationActivity.selectMode)
                {
                    case 0:
                        Toast.makeText(activity,"请选择您要拉入黑名单的联系人",0).show();
                        return false;

                    case 1:
                        Toast.makeText(activity, "请选择您要设置vip的联系人",0).show();
                        return false;

                    default:
                        return false;
                }
            } else
            {
                activity.submitSelection();
            }
        }
        // Reached by other menu items and by a non-empty submit.
        return true;
    }

    public final void onDestroyActionMode(ActionMode actionmode)
    {
        activity.actionMode = null;
        // Leaving the action mode also closes the activity, so the screen does not outlive its
        // selection mode.
        activity.finish();
    }

    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu)
    {
        activity.getMenuInflater().inflate(R.menu.simpleconversation_action_mode_normal, menu);
        return true;
    }

    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu)
    {
        return true;
    }

    private SimpleConversationActivity activity;
    ConversationActionModeCallback(SimpleConversationActivity instance)
    {
        activity = instance;
    }
}
