/*
 * Loads contacts for a set of numbers on the calling thread and appends them to a list the caller
 * supplied. It caches each contact in that list, and if a callback was given it posts an
 * ExtraContactsCallbackTask, so the callback gets the same list on the manager's handler thread.
 */
package com.obrorio.contact.loader;

import com.jaldedor.log.AppLogger;

import java.util.List;

final class LoadExtraContactsTask implements Runnable
{



    private ContactsManager manager;

    final ContactsManager.ContactsLoadedCallback callback;

    private List contactNumbers;

    /**
     * Shared with ExtraContactsCallbackTask, which reads it only after run has filled it.
     */
    final List contactList;



    LoadExtraContactsTask(ContactsManager manager, List numbers, List list, ContactsManager.ContactsLoadedCallback callback)
    {

        this.manager = manager;

        contactNumbers = numbers;

        contactList = list;

        this.callback = callback;

    }



    @Override
    public final void run()
    {

        List loadedContacts = manager.loadContactsForNumbers(contactNumbers);

        contactList.addAll(loadedContacts);

        // Every entry is cached, including any the caller's list already held before this run.
        for (Object contact : contactList)
        {

            manager.cacheContact((com.obrorio.data.message.SimpleContact) contact);

        }

        AppLogger.info("loadExtraContacts contactCache.size() " + manager.contactCache.size() + " callBack " + callback);

        if (callback != null)
        {

            manager.handler.post(new ExtraContactsCallbackTask(this));

        }

    }



}
