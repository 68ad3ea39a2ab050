/*
 * After a successful update of a binding's contacts, rewrites the cached entries to match. The
 * entry whose id equals greetingId receives exactly the new contacts, and those contacts are
 * removed from every other entry.
 */
package com.lornelia.data;

import rx.functions.Action1;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.VResponse;

import java.util.ArrayList;
import java.util.Arrays;

final class UpdateBindContactsAction implements Action1 {
    private GreetingBindRepository repository;
    private String greetingId;
    private String[] contactIds;

    UpdateBindContactsAction(GreetingBindRepository repository, String greetingId, String[] contactIds) {
        this.repository = repository;
        this.greetingId = greetingId;
        this.contactIds = contactIds;
    }

    @Override
    public final void call(Object o) {
        VResponse response = (VResponse) o;
        if (!response.isSuccess() || repository.cache == null) {
            return;
        }

        // For example, with entries X{c1} and Y{c2}, updating Y to {c1, c2} leaves X empty and Y
        // holding c1 and c2.
        for (GreetingBindContacts contacts : repository.cache) {
            if (contacts.getId().equalsIgnoreCase(greetingId)) {
                // Wrapped in a new ArrayList because Arrays.asList is fixed-size, and later
                // removeAll calls on this entry's items must be able to remove elements.
                contacts.setItems(new ArrayList(Arrays.asList(contactIds)));
            } else {
                contacts.getItems().removeAll(Arrays.asList(contactIds));
            }
        }

        AppLogger.info("缓存已经更新");
    }
}
