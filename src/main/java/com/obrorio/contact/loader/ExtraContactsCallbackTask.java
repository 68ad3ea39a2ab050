/*
 * Delivers the contacts collected by a LoadExtraContactsTask to its callback; the task is posted
 * to the manager's handler, so the callback runs on that handler's thread after the list has been
 * filled and cached.
 */
package com.obrorio.contact.loader;

import com.jaldedor.log.AppLogger;

final class ExtraContactsCallbackTask implements Runnable
{



    private LoadExtraContactsTask task;



    ExtraContactsCallbackTask(LoadExtraContactsTask loadextracontactstask)
    {

        task = loadextracontactstask;

    }



    @Override
    public final void run()
    {

        AppLogger.info("loadExtraContacts contactList.size() " + task.contactList.size());

        // callback is non-null here because LoadExtraContactsTask posts this task only when it has
        // one.
        task.callback.onContactsLoaded(task.contactList);

    }



}
