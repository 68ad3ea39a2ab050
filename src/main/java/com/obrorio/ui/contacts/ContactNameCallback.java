/*
 * Receives the result of an area lookup for one contact row.
 */
package com.obrorio.ui.contacts;

import com.obrorio.contact.AreaLookup;
import com.obrorio.data.message.SimpleContact;

final class ContactNameCallback implements AreaLookup.AreaCallback {
    private ContactListAdapter.ViewHolder holder;
    private SimpleContact contact;

    ContactNameCallback(ContactListAdapter contactListAdapter, ContactListAdapter.ViewHolder viewHolder, SimpleContact simpleContact) {
        holder = viewHolder;
        contact = simpleContact;
    }

    @Override
    public final void onArea(String str, String str2) {
        // The second argument is matched against the number tagged on the row in getView. A row
        // recycled for another contact keeps its text, and only on a match is the area cached on
        // the contact.
        if (str2.equals(holder.areaView.getTag())) {
            contact.area = str;
            holder.areaView.setText(str);
        }
    }
}
