/*
 * Builds and stores a missed-call message once the caller's contact has loaded. The builder passed
 * in as temp gets the contact's name and bracketed number, or only the number when contactId is
 * not positive. The filled VMessage is then inserted through the shared message handler.
 */
package com.obrorio.service;

import com.obrorio.VvmManager;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.message.VMessage;

final class ContactMessageBuilder implements ContactsManager.ContactLoadedCallback {
    private StringBuilder builder;
    private VMessage message;
    private int type;
    private String dateText;
    
    ContactMessageBuilder(IncomingCallService service,
        StringBuilder temp, VMessage msg, int missCallType, String time) {
        this.builder = temp;
        this.message = msg;
        this.type = missCallType;
        this.dateText = time;
    }
    
    @Override
    public void onContactLoaded(SimpleContact contact) {
        if (contact.contactId > 0) {
            builder.append(contact.name);
            builder.append("( ").append(contact.phoneNumber).append(" )");
        } else {
            builder.append(contact.phoneNumber);
        }
        String body = builder.toString();
        message.missCall = type;
        message.blackMark = 0;
        message.body = body;
        message.dataType = 1;
        message.setDateToNow();
        // seq comes from b_2.z applied to the first three characters of the time text, so time
        // must hold at least three characters or substring throws.
        message.seq = android.support.v4.app.b_2.z(this.dateText
                .substring(0, 3));
        message.read = 0;
        message.type = 1;
        VvmManager.getInstance().getMessageHandler()
        .insertMessage(message);
    }
}
