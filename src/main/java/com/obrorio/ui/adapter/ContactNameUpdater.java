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
        // A reused row now showing another number is left alone.
        if (holder.attributionView != null && holder.phoneView.getText().toString().equals(phone)) {
            holder.attributionView.setText(area);
        }
        // The area is saved on the contact only when the looked-up phone still equals the
        // contact's number.
        if (phone.equals(contact.phoneNumber)) {
            contact.area = area;
        }
    }
}
