/*
 * Starts ContactUploader's upload for the setup's context; ContactSetup.scheduleMatchingAddress
 * posts it with a three-second delay.
 */
package com.obrorio.contact.loader;

import com.obrorio.contextual.ContactUploader;

final class MatchingAddressTask implements Runnable {
    private ContactSetup setup;

    MatchingAddressTask(ContactSetup setup) {
        this.setup = setup;
    }

    @Override
    public final void run() {
        ContactUploader.getInstance(this.setup.context).startUpload();
    }
}
