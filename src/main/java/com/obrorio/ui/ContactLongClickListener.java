/*
 * Long-pressing a contact row adds that contact to the fragment's selection and refreshes the
 * selection title, but only while the fragment is in recommend mode.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obrorio.data.message.SimpleContact;

final class ContactLongClickListener implements AdapterView.OnItemLongClickListener
{

    private AllContanctsFragment fragment;
    ContactLongClickListener(AllContanctsFragment instance)
    {
        fragment = instance;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        if (fragment.recommendFriend)
        {
            SimpleContact contact = fragment.contactsAdapter.getContact(i);
            fragment.selectedContacts.add(contact);
            AllContanctsFragment.updateSelectionTitle(fragment);
        }
        // Returns true in every case, so the long press is consumed and the list does not also
        // treat it as a click.
        return true;
    }
}
