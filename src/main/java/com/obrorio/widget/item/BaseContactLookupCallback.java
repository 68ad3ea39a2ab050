package com.obrorio.widget.item;

import com.obrorio.contact.AreaLookup;
import com.obrorio.data.message.SimpleContact;

/**
 * Receives the asynchronous area for a BaseContactItem.
 */
final class BaseContactLookupCallback implements AreaLookup.AreaCallback {
    private BaseContactItem item;
    private SimpleContact contact;

    BaseContactLookupCallback(BaseContactItem item,SimpleContact contact){
        this.item = item;
        this.contact = contact;
    }

    @Override
    public void onArea(String area, String number) {
        // The text is set only while the row still shows this contact; a recycled row keeps its own.
        if(item.attributionView != null && item.contact == contact){
            item.attributionView.setText(area);
        }
        // The area is cached only when the number still matches the contact, so a changed number
        // keeps no wrong area. number must be non-null.
        if(number.equals(contact.phoneNumber)){
            contact.area = area;
        }
    }
}
