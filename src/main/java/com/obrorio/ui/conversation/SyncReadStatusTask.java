package com.obrorio.ui.conversation;

import com.obrorio.VvmManager;

import java.util.List;

/**
 * Marks the numbers' messages read and syncs the read state to the server, off the UI thread.
 */
final class SyncReadStatusTask implements Runnable {
    private List<String> numbers;

    SyncReadStatusTask(List<String> numbers) {
        this.numbers = numbers;
    }

    @Override
    public final void run() {
        VvmManager.getInstance().getMessageHandler().syncReadStatus(numbers);
    }
}
