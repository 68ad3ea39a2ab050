/*
 * Base fragment that runs one AsyncContentLoader per fragment for subclass data. Subclasses supply
 * loadData for the background load, startLoad for setup once per reset cycle and resetData for
 * teardown, and they receive results through the LoaderCallbacks methods. The loader is created in
 * onActivityCreated, stopped in onPause along with VoicePlayer, and restarted in onResume.
 * ContentChangeObserver ties a content URI to a loader, so a change to that content triggers a
 * reload.
 */
package com.obrorio.ui.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.obrorio.voice.playback.VoicePlayer;

import java.util.Random;

public abstract class LoaderFragment<T> extends BaseFragment implements LoaderManager.LoaderCallbacks<T> {
    protected final int loaderId;

    protected LoaderFragment() {
        // The id is a random int chosen per fragment instance; onActivityCreated, onPause and
        // onResume all look the loader up by it.
        this.loaderId = (new Random()).nextInt();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getLoaderManager().initLoader(this.loaderId, null, this);
    }

    public void onPause() {
        super.onPause();
        this.getLoaderManager().getLoader(this.loaderId).stopLoading();
        VoicePlayer.getInstance(getActivity(), false).stop();
    }

    public void onResume() {
        super.onResume();
        Loader<T> loader = this.getLoaderManager().getLoader(this.loaderId);
        // After onPause has stopped the loader, it is started again here, which delivers any
        // cached data and reloads if content changed in the meantime.
        if (!loader.isStarted()) {
            loader.startLoading();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The id and args are ignored; every call builds a loader bound to this fragment.
     */
    public final Loader<T> onCreateLoader(int id, Bundle args) {
        return new AsyncContentLoader(this);
    }

    /**
     * The loader's own reset already clears its cache and calls resetData.
     */
    public void onLoaderReset(Loader<T> loader) {
    }

    protected abstract void startLoad(AsyncContentLoader loader);

    protected abstract T loadData();

    protected abstract void resetData();

    static {
        // Runs once when the class loads and turns off LoaderManager debug logging for the whole
        // process.
        LoaderManager.enableDebugLogging(false);
    }

    public static final class ContentChangeObserver extends ContentObserver {

        private AsyncContentLoader loader;

        public ContentChangeObserver(Handler handler, AsyncContentLoader loader, Uri uri) {
            super(handler);
            this.loader = loader;
            // Registration happens in the constructor with descendants included, so the observer
            // is live from creation until unregister is called.
            this.loader.getContext().getContentResolver().registerContentObserver(uri, true, this);
        }

        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // onContentChanged forces a load if the loader is started; otherwise it marks the
            // change, so takeContentChanged in the next onStartLoading triggers forceLoad.
            this.loader.onContentChanged();
        }

        public final void unregister() {
            this.loader.getContext().getContentResolver().unregisterContentObserver(this);
        }
    }

    public static final class AsyncContentLoader<K> extends AsyncTaskLoader<K> {

        private LoaderFragment fragment;
        private K data;
        private boolean loadStarted;

        public AsyncContentLoader(LoaderFragment fragment) {
            super(fragment.getActivity());
            this.fragment = fragment;
            int i = this.fragment.loaderId;
        }

        /**
         * Runs on the AsyncTaskLoader's background thread, and the fragment's result is cast
         * unchecked to K.
         */
        public final K loadInBackground() {
            return (K) this.fragment.loadData();
        }

        /**
         * The result is always cached. It is passed to super.deliverResult only when started.
         */
        public final void deliverResult(K data) {
            this.data = data;
            if (this.isStarted()) {
                super.deliverResult(data);
            }

        }

        /**
         * Cached data is delivered first. startLoad runs once per reset cycle, and forceLoad runs
         * when the content changed or nothing is cached.
         */
        protected final void onStartLoading() {
            if (this.data != null) {
                this.deliverResult(this.data);
            }

            if (!this.loadStarted) {
                this.fragment.startLoad(this);
                this.loadStarted = true;
            }

            if (this.takeContentChanged() || this.data == null) {
                this.forceLoad();
            }

        }

        protected final void onStopLoading() {
            // Only the in-flight load is cancelled, and the cached data stays for delivery on the
            // next start.
            this.cancelLoad();
        }

        protected final void onReset() {
            super.onReset();
            this.cancelLoad();
            if (this.data != null) {
                data = null;
            }

            this.fragment.resetData();
            // Clearing the flag lets startLoad run again on the first onStartLoading after a
            // reset.
            this.loadStarted = false;
        }
    }

}
