/*
 * Receives the area that AreaLookup reports through its callback and writes it into the dialog's
 * area text view; the number argument is unused.
 */
package com.obrorio.ui.popupmessage;

import com.obrorio.contact.AreaLookup;

final class ContactLookupCallback implements AreaLookup.AreaCallback {
    private ContactNameListener outer;

    ContactLookupCallback(ContactNameListener contactNameListener) {
        outer = contactNameListener;
    }

    @Override
    public final void onArea(String area, String number) {
        outer.dialog.areaText.setText(area);
    }
}
