package com.obrorio.ui.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ag;

import com.obrorio.voice.playback.VoicePlayer;

import java.util.Random;

/**
 * Base for fragments that fill content through a loader. Subclasses supply startLoad, loadData and
 * resetData.
 */
public abstract class LoaderFragment<T> extends BaseFragment implements ag.a_2<T> {
    protected final int loaderId;

    protected LoaderFragment() {
        // Random id per instance, so fragments sharing a loader manager seldom clash. Two
        // instances can still draw the same value.
        this.loaderId = (new Random()).nextInt();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getLoaderManager().a(this.loaderId, null, this);
    }

    public void onPause() {
        super.onPause();
        // Voice playback also stops whenever the fragment pauses.
        this.getLoaderManager().a(this.loaderId).j();
        VoicePlayer.getInstance(getActivity(), false).stop();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public final android.support.v4.b.e<T> a() {
        return new AsyncContentLoader(this);
    }

    protected abstract void startLoad(AsyncContentLoader loader);

    protected abstract T loadData();

    protected abstract void resetData();

    static {
        ag.a(false);
    }

    /**
     * Registers itself in the constructor for uri and its descendants. Call unregister to stop
     * change callbacks.
     */
    public static final class ContentChangeObserver extends ContentObserver {

        private AsyncContentLoader loader;

        public ContentChangeObserver(Handler handler, AsyncContentLoader loader, Uri uri) {
            super(handler);
            this.loader = loader;
            this.loader.e().getContentResolver().registerContentObserver(uri, true, this);
        }

        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            this.loader.o();
        }

        public final void unregister() {
            this.loader.e().getContentResolver().unregisterContentObserver(this);
        }
    }

    /**
     * Loader that caches its last result in data so a restart can deliver it immediately.
     */
    public static final class AsyncContentLoader<K> extends android.support.v4.b.a_2<K> {

        private LoaderFragment fragment;
        private K data;
        private boolean loadStarted;

        public AsyncContentLoader(LoaderFragment fragment) {
            super(fragment.getActivity());
            this.fragment = fragment;
            int i = this.fragment.loaderId;
        }

        public final K d() {
            return (K) this.fragment.loadData();
        }

        /**
         * The result is always cached. It is passed to super.a only when f() is true.
         */
        public final void a(K data) {
            this.data = data;
            if (this.f()) {
                super.a(data);
            }

        }

        /**
         * Cached data is delivered first. startLoad runs once per reset cycle, and i() runs when
         * n() is true or nothing is cached.
         */
        protected final void h() {
            if (this.data != null) {
                this.a(this.data);
            }

            if (!this.loadStarted) {
                this.fragment.startLoad(this);
                this.loadStarted = true;
            }

            if (this.n() || this.data == null) {
                this.i();
            }

        }

        protected final void k() {
            this.b();
        }

        /**
         * Clears the cache and calls resetData. Clearing loadStarted makes the next start call
         * startLoad again.
         */
        protected final void m() {
            super.m();
            this.b();
            if (this.data != null) {
                data = null;
            }

            this.fragment.resetData();
            this.loadStarted = false;
        }
    }

}
