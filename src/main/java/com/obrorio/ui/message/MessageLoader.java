/*
 * Runs message-store work for a peer on one background thread, so the submitted loads and the
 * mark-read task run one at a time in the order they were submitted. Each task receives this
 * loader and the Handler it should notify. The loader also keeps loadedCount and totalCount for
 * isAllLoaded.
 */
package com.obrorio.ui.message;

import android.os.Handler;

import com.obrorio.VvmManager;
import com.obrorio.data.message.MessageDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MessageLoader {
    /**
     * loadOlderMessages sets this to block a second load-more. Nothing in this class clears it.
     */
    boolean loading;
    protected int totalCount = 0;
    int loadedCount;
    MessageDao messageStore;
    ExecutorService executor;


    MessageLoader() {
        this.messageStore = VvmManager.getInstance().getMessageHandler().getDbProvider();
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void loadMessages(String peer, Handler handlerToNotify, boolean unreadOnly) {
        executor.execute(new RefreshMessagesTask(this, peer, unreadOnly, handlerToNotify));
    }

    public void loadMessagesFromTime(String peer, Handler handlerToNotify, boolean unreadOnly, long date) {
        executor.execute(new LoadPageTask(this, peer, unreadOnly, date, handlerToNotify));
    }

    public void loadNewerMessages(String peer, Handler handlerToNotify, boolean unreadOnly) {
        executor.execute(new InitialLoadTask(this, peer, unreadOnly, handlerToNotify));
    }

    public void markRead(String peer) {
        executor.execute(new MarkReadTask(this, peer));
    }

    public boolean isAllLoaded() {
        // Needs exact equality. Example: 40 of 40 counts as all loaded, 40 of 55 does not.
        return this.loadedCount == this.totalCount;
    }

    public void loadOlderMessages(String peer, Handler handlerToNotify, boolean unreadOnly) {
        // Only one load-more task is queued at a time while loading stays set.
        if (!loading) {
            loading = true;
            executor.execute(new LoadMoreTask(this, peer, unreadOnly, handlerToNotify));
        }
    }

    public int getLoadedCount() {
        return this.loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void removeLoaded(int count) {
        // Both counts drop together, so the gap that isAllLoaded checks is kept. Example: 20 of
        // 50, minus 5, gives 15 of 45.
        this.loadedCount -= count;
        this.totalCount -= count;
    }
}
