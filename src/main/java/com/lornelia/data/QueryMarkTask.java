package com.lornelia.data;

import android.os.AsyncTask;

import com.obrorio.data.model.MarkedNumber;

/**
 * Looks up the mark of one number off the main thread (the database refuses main-thread reads) and
 * hands it to the callback on the main thread. A number without a mark gives null.
 */
final class QueryMarkTask extends AsyncTask<Void, Void, MarkedNumber> {
    private NumberMarkManager manager;
    private String number;
    private NumberMarkManager.MarkCallback callback;

    QueryMarkTask(NumberMarkManager manager, String number, NumberMarkManager.MarkCallback callback) {
        this.manager = manager;
        this.number = number;
        this.callback = callback;
    }

    @Override
    protected final MarkedNumber doInBackground(Void... params) {
        return manager.findMarkByNumber(number);
    }

    @Override
    protected final void onPostExecute(MarkedNumber mark) {
        callback.onResult(mark);
    }
}
