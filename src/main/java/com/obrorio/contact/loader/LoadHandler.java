/*
 * Dispatches contact loading results on the manager's handler, keyed by message code. 101 carries
 * the sorted contact list from SortContactsTask, 102 comes from CacheContactsTask after a cache
 * load, and 103 marks area data as loaded. It reads and writes the manager's listener list, its
 * loading flags and its data source.
 */
package com.obrorio.contact.loader;

import android.os.Handler;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

final class LoadHandler extends Handler
{



    private ContactsManager manager;



    LoadHandler(ContactsManager cm)
    {

        manager = cm;

    }



    @Override
    public final void handleMessage(Message msg)
    {

        super.handleMessage(msg);



        switch (msg.what)
        {

            case 101:
            {

                // A null payload skips delivery but still clears the loading flag and runs any
                // pending reload below.
                if (msg.obj != null)
                {

                    List contacts = (List) msg.obj;



                    synchronized (manager.listeners)
                    {

                        // Walking from the last index down lets a listener remove itself during
                        // its callback without another listener being skipped; each listener gets
                        // its own copy, so one listener's changes never reach another's.
                        for (int i = manager.listeners.size() - 1; i >= 0; i--)
                        {

                            manager.listeners.get(i).onContactsLoaded(new ArrayList(contacts));

                        }

                    }

                }



                manager.loadingContacts = false;
                AppLogger.info("LOAD_CONTACTS_SUCCESS onContactsChangedListeners.size() " + manager.listeners.size() + " hasLoadContactTask " + manager.reloadPending);
                // A load requested while this one was running is started now, and the request flag
                // is cleared afterwards.
                if (manager.reloadPending)
                {

                    manager.startLoadContacts();
                    manager.reloadPending = false;

                }



                break;

            }

            case 102:
            {

                AppLogger.info("LOAD_CONTACTS_CACHE_SUCCESS  onContactsChangedListeners.size() " + manager.listeners.size());
                synchronized (manager.listeners)
                {

                    for (int i = manager.listeners.size() - 1; i >= 0; i--)
                    {

                        manager.listeners.get(i).onContactsChanged();

                    }

                }



                break;

            }

            case 103:
            {

                AppLogger.info("LOAD_AREA_DB_SUCCESS");

                manager.areaLoading = false;

                ContactSetup setup = manager.contactDataSource;



                // is_first_install defaults to true and has_update_contact_name to false, so with
                // neither preference stored the data source is registered as a listener and a
                // contact load starts.
                boolean firstInstallInsertHelper = AppHelper.getBoolean("is_first_install", true);

                boolean updateHelperName = AppHelper.getBoolean("has_update_contact_name", false);

                AppLogger.info("firstInstallInsertHelper " + firstInstallInsertHelper + " updateHelperName " + updateHelperName);

                if (firstInstallInsertHelper || !updateHelperName)
                {

                    ContactsManager.getInstance().addContactChangeListener(setup);

                    ContactsManager.getInstance().startLoadContacts();

                }



                break;

            }

            default:
                break;

        }

    }



}
