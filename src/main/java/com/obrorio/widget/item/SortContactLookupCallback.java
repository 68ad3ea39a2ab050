package com.obrorio.widget.item;

import com.obrorio.contact.AreaLookup;
import com.obrorio.data.message.SimpleContact;

/**
 * Receives the asynchronous area for a ContactSortItem.
 */
final class SortContactLookupCallback implements AreaLookup.AreaCallback {
    private ContactSortItem item;
    private SimpleContact contact;

    SortContactLookupCallback(ContactSortItem item, SimpleContact contact){
        this.item = item;
        this.contact = contact;
    }

    @Override
    public void onArea(String area, String number) {
        // The text is set only while the row still shows this contact; a recycled row keeps its own.
        if(item.attributionView != null && item.contact == contact){
            item.attributionView.setText(area);
        }
        // The area is cached only if the number still matches the contact. number must be
        // non-null, since equals is called on it.
        if(number.equals(contact.phoneNumber)){
            contact.area = area;
        }
    }
}
