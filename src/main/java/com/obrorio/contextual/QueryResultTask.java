/*
 * Delivers a NumberQueryTask result on the owner's handler thread. When rows exist, the first is
 * cached under the number and passed to the callback; an empty list passes null and caches
 * nothing.
 */
package com.obrorio.contextual;

import com.obrorio.data.model.YellowPage;

import java.util.List;

final class QueryResultTask implements Runnable {
    private NumberQueryTask task;
    private List results;

    QueryResultTask(NumberQueryTask queryTask, List result) {
        this.task = queryTask;
        this.results = result;
    }

    @Override
    public final void run() {
        if (!this.results.isEmpty()) {
            this.task.owner.cache.put(this.task.number, (YellowPage) this.results.get(0));
            this.task.callback.onLookupDone((YellowPage) this.results.get(0));
            return;
        }
        this.task.callback.onLookupDone(null);
    }
}
