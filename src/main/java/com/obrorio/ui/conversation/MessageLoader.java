/*
 * Coordinates loading of conversation pages on the ThreadPools executor and keeps the flags that
 * stop duplicate loads. Each public load method checks its own flag, sets it and queues a task
 * that receives this loader and the caller's Handler. The static helpers let those tasks clear
 * flags, place the transfer entry and forward results. Paging progress is kept in offset and
 * endIndex, and isLoadComplete compares the two.
 */
package com.obrorio.ui.conversation;

import android.os.Handler;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.data.message.MessageDao;
import com.obrorio.data.message.VConversation;
import com.obrorio.data.message.VMessage;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AppHelper;

import java.util.List;

public final class MessageLoader {
    /**
     * Three independent guards, one for latest, one for history and one for page loads; each is
     * set here before its task is queued and cleared through the static reset methods.
     */
    boolean isLoadingLatest;
    boolean isLoadingHistory;
    boolean isLoadingFlag;
    /**
     * Set once the transfer entry is in the list, which makes addTransferMessage a no-op until
     * resetTransferMessageAdded clears it.
     */
    boolean hasAddTransferMessage;
    /**
     * Both endIndex and offset start at 0, so a new loader reports complete until one of them
     * changes.
     */
    int endIndex;
    protected int offset = 0;
    final MessageDao messageDao;

    MessageLoader() {
        // The DAO is taken once from VvmManager's message handler when the loader is built.
        messageDao = VvmManager.getInstance().getMessageHandler().getDbProvider();
    }

    // Inserts the transfer message entry into the list once, ordered by date.
    static void addTransferMessage(MessageLoader loader, List list) {
        AppLogger.info("hasAddTransferMessage " + loader.hasAddTransferMessage);
        if (!loader.hasAddTransferMessage) {
            // The DAO query with arguments (0, 1, true) supplies the transfer entry; when it
            // returns nothing, a placeholder conversation is built below.
            List transfer = loader.messageDao.queryConversations(0, 1, true);
            long now = android.support.v4.app.b_2.h();
            long lastTransferTime = AppHelper.getLong("key_lastly_transfer_message_time", now);
            // When the read returns the same value that was passed as the default, that value is
            // written under the key, so later calls read it back.
            if (lastTransferTime == now) {
                AppHelper.putLong("key_lastly_transfer_message_time", now);
            }
            if (transfer.isEmpty()) {
                AppLogger.info("transfer.isEmpty() return");
                VConversation transferEntry = new VConversation();
                VMessage transferMessage = VMessage.ofNumber("\u8f6c\u63a5\u6d88\u606f\u5165\u53e3");
                transferMessage.setDate(lastTransferTime);
                transferEntry.lastMessage = transferMessage;
                transfer.add(transferEntry);
            } else if (((VConversation) transfer.get(0)).lastMessage.getDate() > lastTransferTime) {
                AppHelper.putLong("key_lastly_transfer_message_time", ((VConversation) transfer.get(0)).lastMessage.getDate());
                ((VConversation) transfer.get(0)).lastMessage.setDate(((VConversation) transfer.get(0)).lastMessage.getDate());
            } else {
                ((VConversation) transfer.get(0)).lastMessage.setDate(lastTransferTime);
            }
            // The entry's unread count comes from countSessions(true), and it is flagged before it
            // is placed.
            int count = loader.messageDao.countSessions(true);
            ((VConversation) transfer.get(0)).unread = count;
            ((VConversation) transfer.get(0)).setFlagged(true);
            if (!list.isEmpty()) {
                // The entry goes before the first item that is older than it: with item dates 500,
                // 300 and 100 and an entry date of 400, it is inserted at index 1.
                for (int i = 0; i < list.size(); i++) {
                    if (((VConversation) transfer.get(0)).lastMessage.getDate() > ((VConversation) list.get(i)).lastMessage.getDate()) {
                        loader.hasAddTransferMessage = true;
                        list.add(i, transfer.get(0));
                        break;
                    }
                }
                AppLogger.info("hasAddTransferMessage " + loader.hasAddTransferMessage + " isLoadComplate() " + loader.isLoadComplete());
                // An entry older than every item is appended only once paging is complete;
                // otherwise the flag stays false, so a later call tries again.
                if (!loader.hasAddTransferMessage && loader.isLoadComplete()) {
                    loader.hasAddTransferMessage = true;
                    list.add(transfer.get(0));
                }
                return;
            }
            // An empty list always receives the entry.
            loader.hasAddTransferMessage = true;
            list.add(transfer.get(0));
        }
    }

    /**
     * Clears hasAddTransferMessage so the next addTransferMessage call inserts the entry again;
     * returns false.
     */
    static boolean resetTransferMessageAdded(MessageLoader loader, boolean added) {
        loader.hasAddTransferMessage = false;
        return false;
    }

    /**
     * A null list is ignored.
     */
    static void processMessageList(MessageLoader loader, List list) {
        if (list != null) {
            AppLogger.info("messageList.size() " + list.size());
            VvmManager.getInstance();
            // The list is handed to ReportMessagesTask only when the config flag is set.
            if (VvmManager.getConfig().flag) {
                ThreadPools.execute(new ReportMessagesTask(loader, list));
            }
        }
    }

    /**
     * Clears isLoadingFlag so page loads can start again; returns false.
     */
    static boolean resetLoading(MessageLoader loader, boolean loading) {
        loader.isLoadingFlag = false;
        return false;
    }

    /**
     * Clears isLoadingLatest; returns false.
     */
    static boolean resetLoadingLatest(MessageLoader loader, boolean loading) {
        loader.isLoadingLatest = false;
        return false;
    }

    /**
     * Clears isLoadingHistory; returns false.
     */
    static boolean resetLoadingHistory(MessageLoader loader, boolean loading) {
        loader.isLoadingHistory = false;
        return false;
    }

    public final void loadInitialMessages(boolean checkStrangerNumber, Handler handler) {
        if (!isLoading()) {
            isLoadingFlag = true;
            // The task is given false as its second argument.
            ThreadPools.execute(new LoadFirstPageTask(this, false, handler));
        }
    }

    public final void loadInitialMessagesAsync(boolean checkStrangerNumber, Handler handler) {
        if (!isLoading()) {
            this.isLoadingFlag = true;
            // The same guard as loadInitialMessages, but LoadOlderPageTask is queued instead.
            ThreadPools.execute(new LoadOlderPageTask(this, false, handler));
        }
    }

    public final int getOffset() {
        return this.offset;
    }

    public final boolean isLoadComplete() {
        return this.endIndex == this.offset;
    }

    public final boolean isLoading() {
        return this.isLoadingFlag;
    }

    public final void loadLatestMessages(Handler handler, long latestTime) {
        AppLogger.info("isLoadingLatestMessage " + this.isLoadingLatest);
        if (!this.isLoadingLatest) {
            this.isLoadingLatest = true;
            ThreadPools.execute(new SyncLatestMessagesTask(this, latestTime, handler));
        }
    }

    public final void loadHistoryMessages(Handler handler, long oldestTime) {
        AppLogger.info("isLoadingHistoryMessage " + this.isLoadingHistory);
        if (!this.isLoadingHistory) {
            this.isLoadingHistory = true;
            ThreadPools.execute(new SyncHistoryMessagesTask(this, oldestTime, handler));
        }
    }

    public final boolean isLoadingLatest() {
        return this.isLoadingLatest;
    }

    public final boolean isLoadingHistory() {
        return this.isLoadingHistory;
    }
}
