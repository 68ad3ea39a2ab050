/*
 * Handles the contact selection action mode title. A tap shows a single menu entry:
 * cancel-select-all when everything is already selected, and select-all otherwise. Choosing that
 * entry tells the fragment to select or clear all contacts.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.widget.ActionModeTitleView;

final class ContactsSelectAllListener
        implements ActionModeTitleView.OnTitleClickListener
{

    private AllContanctsFragment fragment;
    ContactsSelectAllListener(AllContanctsFragment instance)
    {
        fragment = instance;
    }

    public final void onTitleClicked()
    {
        if (fragment.isSelectAll())
        {
            fragment.actionModeTitle.setMenusContent(new int[] {
                    R.string.menu_cancel_select_all
            });
        } else
        {
            fragment.actionModeTitle.setMenusContent(new int[] {
                    R.string.menu_select_all
            });
        }
    }

    /**
     * The argument is the string resource id of the chosen entry. Any other id is ignored.
     */
    public final void onMenuItemClicked(int i)
    {
        switch (i)
        {
            case R.string.menu_cancel_select_all:
                fragment.selectAllContacts(false);
                break;

            case R.string.menu_select_all:
                fragment.selectAllContacts(true);
                break;

            default:
                break;
        }
    }
}
