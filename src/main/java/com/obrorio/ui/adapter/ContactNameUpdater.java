package com.obrorio.ui.adapter;

import com.obrorio.contact.AreaLookup;
import com.obrorio.data.message.SimpleContact;

final class ContactNameUpdater implements AreaLookup.AreaCallback {

    private SimpleContact contact;
    private SelectContactAdapter.ContactViewHolder holder;

    ContactNameUpdater(SelectContactAdapter adapter, SelectContactAdapter.ContactViewHolder holder, SimpleContact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public final void onArea(String area, String phone) {
        if (holder.attributionView != null) {
            holder.attributionView.setText(area);
        }
        // The view always shows the area, but it is saved on the contact only when the looked-up
        // phone still equals the contact's number.
        if (phone.equals(contact.phoneNumber)) {
            contact.area = area;
        }
    }
}
