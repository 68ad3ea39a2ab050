package com.obrorio.ui.conversation;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.util.AnalyticsTracker;

import java.util.List;

/**
 * Deletes the selected conversations. In select-all mode the intercepted numbers go too, as in
 * DeleteNumbersTask. The first page is reloaded afterwards.
 */
final class BatchDeleteTask implements Runnable {
    private BatchDeleteConfirmListener owner;

    BatchDeleteTask(BatchDeleteConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        List<String> numbers = owner.numbers;
        if (owner.selectAll) {
            List<String> list = VvmManager.getInstance().getMessageHandler().getDbProvider().getNumbers(true);
            if (!list.isEmpty()) {
                numbers.addAll(list);
            }
        }
        AppLogger.info("numbers " + numbers);
        if (!numbers.isEmpty()) {
            VvmManager.getInstance().getMessageHandler().deleteThreads(false, numbers, false);
        }
        owner.fragment.dataLoader.loadInitialMessages(false, owner.fragment.handler);
        AnalyticsTracker.deleteMessage(3);
    }
}
