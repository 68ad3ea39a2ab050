/*
 * Serves the conversation action mode title. A tap offers cancel-select-all when the activity's
 * selectAll flag is set and select-all otherwise. Choosing the entry calls applySelectAll with
 * false or true to match.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.widget.ActionModeTitleView;

final class ConversationSelectAllListener
        implements ActionModeTitleView.OnTitleClickListener
{

    public final void onTitleClicked()
    {
        if (activity.selectAll)
        {
            activity.titleView3.setMenusContent(new int[] {
                    R.string.menu_cancel_select_all
            });
        } else
        {
            activity.titleView3.setMenusContent(new int[] {
                    R.string.menu_select_all
            });
        }
    }

    /**
     * The argument is the chosen entry's string resource id. Unknown ids do nothing.
     */
    public final void onMenuItemClicked(int i)
    {
        switch (i)
        {
            case R.string.menu_cancel_select_all:
                activity.applySelectAll(false);
                break;

            case R.string.menu_select_all:
                activity.applySelectAll(true);
                break;

            default:
                break;
        }
    }

    private SimpleConversationActivity activity;
    ConversationSelectAllListener(SimpleConversationActivity instance)
    {
        activity = instance;

    }
}
