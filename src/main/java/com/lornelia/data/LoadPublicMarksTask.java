package com.lornelia.data;

import android.os.AsyncTask;

import com.obrorio.data.model.PrivateNumberMark;

import java.util.List;

/**
 * Reads every stored mark off the main thread and hands the list to the callback on the main
 * thread.
 */
final class LoadPublicMarksTask extends AsyncTask<Void, Void, List<PrivateNumberMark>> {
    private NumberMarkManager.MarkListCallback callback;

    LoadPublicMarksTask(NumberMarkManager manager, NumberMarkManager.MarkListCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final List<PrivateNumberMark> doInBackground(Void... params) {
        return NumberMarkManager.getAllPublicMarks();
    }

    @Override
    protected final void onPostExecute(List<PrivateNumberMark> marks) {
        callback.onResult(marks);
    }
}
