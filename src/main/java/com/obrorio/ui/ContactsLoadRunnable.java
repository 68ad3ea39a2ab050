/*
 * Moves the contact search off the calling thread by handing ThreadPools a ContactsQueryRunnable,
 * which reads the activity through this object.
 */
package com.obrorio.ui;

import com.obrorio.task.ThreadPools;

final class ContactsLoadRunnable implements Runnable {
    final SelectContactsActivity activity;

    ContactsLoadRunnable(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ThreadPools.execute(new ContactsQueryRunnable(this));
    }
}
