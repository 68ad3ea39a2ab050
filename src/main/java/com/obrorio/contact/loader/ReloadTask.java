/*
 * Passes the cache load to the manager's executor, so the thread that runs this task only queues a
 * CacheContactsTask; notifyCache decides whether that task signals message 102 afterwards.
 */
package com.obrorio.contact.loader;

final class ReloadTask implements Runnable
{



    final ContactsManager manager;

    final boolean notifyCache;



    ReloadTask(ContactsManager cm, boolean notify)
    {

        manager = cm;

        notifyCache = notify;

    }



    @Override
    public final void run()
    {

        manager.executor.execute(new CacheContactsTask(this));

    }



}
