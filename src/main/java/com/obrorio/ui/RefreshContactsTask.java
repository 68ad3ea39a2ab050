/*
 * Passes the fragment's search worker to ThreadPools.execute so the search runs off the calling
 * thread.
 */
package com.obrorio.ui;

import com.obrorio.task.ThreadPools;

final class RefreshContactsTask implements Runnable
{

    private AllContanctsFragment fragment;
    RefreshContactsTask(AllContanctsFragment instance)
    {
        fragment = instance;
    }

    public final void run()
    {
        ThreadPools.execute(fragment.searchWorker);
    }
}
