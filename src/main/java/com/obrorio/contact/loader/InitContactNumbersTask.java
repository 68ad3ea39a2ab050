/*
 * Fills the manager's shared phone-number cache from the contact loader, then refreshes number
 * marks if a NumberMarkManager instance exists.
 */
package com.obrorio.contact.loader;

import com.jaldedor.log.AppLogger;
import com.lornelia.data.NumberMarkManager;

final class InitContactNumbersTask implements Runnable
{



    private ContactsManager manager;



    InitContactNumbersTask(ContactsManager cm)
    {

        manager = cm;

    }



    @Override
    public final void run()
    {

        // The cache itself is the lock, so other code synchronizing on it sees either none or all
        // of the new numbers; the marks refresh also runs under the lock, after the numbers are
        // in.
        synchronized (manager.phoneNumberCache)
        {

            manager.phoneNumberCache.addAll(manager.contactLoader.getPhoneNumbers());



            AppLogger.info("initContactNumbers contactNumbers.size() " + manager.phoneNumberCache.size());

            NumberMarkManager markManager = NumberMarkManager.getInstance();

            if (markManager != null)
            {

                markManager.refreshMarks();

            }

        }

    }



}
