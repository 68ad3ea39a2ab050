/*
 * Drives the contact selection action mode. Creating the mode adds a single recommend item.
 * Tapping that item checks the selection and passes the selected phone numbers to the activity's
 * SMS sending. Ending the mode clears the fragment's mode reference and leaves selection mode.
 */
package com.obrorio.ui;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.obrorio.R;
import com.obrorio.data.message.SimpleContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ContactsActionModeCallback implements ActionMode.Callback
{

    public final boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem)
    {
        switch (menuitem.getItemId())
        {
            // Item id 2 is the recommend item added in onCreateActionMode.
            case 2:
                if (fragment.selectedContacts.isEmpty())
                {
                    fragment.activity.showToastRes(R.string.toast_select_contact);
                } else
                if (fragment.selectedContacts.size() > 10)
                {
                    fragment.activity.showToastRes(R.string.toast_cannot_select_large_than_10_contacts);
                } else
                {
                    List<String> phones = new ArrayList<>();
                    SimpleContact contact;
                    // The loop body fetches each contact, and the update step then adds its
                    // number, so the numbers follow the selection's iteration order.
                    for (Iterator iterator = fragment.selectedContacts.iterator(); iterator.hasNext(); phones.add(contact.phoneNumber))
                    {
                        contact = (SimpleContact)iterator.next();
                    }

                    fragment.activity.sendSms(phones);
                }
                break;

            default:
                break;
        }
        // Returns false for every item, including after a send.
        return false;
    }

    public final void onDestroyActionMode(ActionMode actionmode)
    {
        // The reference is cleared before the fragment is notified, so exitSelectionMode sees
        // no active mode.
        fragment.actionMode = null;
        fragment.exitSelectionMode();
    }

    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu)
    {
        // Group 0, id 2, order 0. The show-as-action value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS,
        // which keeps the item in the bar.
        MenuItemCompat.setShowAsAction(menu.add(0, 2, 0, R.string.menu_recommend), 2);
        return true;
    }

    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu)
    {
        // Returns false, so the menu built at creation is left unchanged on later prepares.
        return false;
    }

    private AllContanctsFragment fragment;
    ContactsActionModeCallback(AllContanctsFragment instance)
    {
        fragment = instance;
    }
}
