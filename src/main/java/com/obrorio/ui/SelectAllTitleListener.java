/*
 * Action mode title handler for contact selection. A tap offers cancel-select-all when the adapter
 * reports everything selected, and select-all otherwise. Choosing an entry changes the adapter's
 * selection.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.widget.ActionModeTitleView;

final class SelectAllTitleListener implements ActionModeTitleView.OnTitleClickListener
{

    private SelectContactsActivity activity;
    SelectAllTitleListener(SelectContactsActivity instance)
    {
        activity = instance;
    }

    public final void onTitleClicked()
    {
        if (activity.adapter.isAllSelected())
        {
            activity.titleView2.setMenusContent(new int[]{R.string.menu_cancel_select_all});

        } else
        {
            activity.titleView2.setMenusContent(new int[]{R.string.menu_select_all});

        }
    }

    public final void onMenuItemClicked(int resId)
    {
        switch (resId)
        {
            case R.string.menu_cancel_select_all:
                activity.adapter.selectAll(false);
            break;

            case R.string.menu_select_all:
                activity.adapter.selectAll(true);
            break;


        }

        // Runs for every id, including unrecognized ones, so the list and the count title refresh
        // after any menu choice.
        activity.adapter.notifyDataSetChanged();
        activity.titleView2.setText("选择" + activity.adapter.getSelectedNumbers().size());
    }
}
