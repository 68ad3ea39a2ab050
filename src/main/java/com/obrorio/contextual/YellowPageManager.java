package com.obrorio.contextual;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.obrorio.data.model.YellowPage;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AppHelper;

/**
 * 黄页查询：按号码在本地黄页表(号码库数据库中的 yellow_page)里查找商家名称。
 * The table is filled from the asset when the number database is first created; until that import
 * has finished (persisted as "yellow_page_init") every lookup answers null. Hits are cached, misses
 * are not.
 */
public final class YellowPageManager {

    private static YellowPageManager instance;

    /**
     * Lookup results are delivered on the main thread through this handler.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    final LruCache<String, YellowPage> cache = new LruCache<>(50);

    /**
     * Null until first read; AppHelper is not ready yet when the application creates this manager.
     */
    private Boolean initialized;

    private YellowPageManager(Context context) {
    }

    public static synchronized YellowPageManager getInstance(Context context) {
        if (instance == null) {
            instance = new YellowPageManager(context);
        }
        return instance;
    }

    /**
     * Called by the yellow page import once it has run.
     */
    public final void markInitialized(boolean initialized) {
        this.initialized = initialized;
        AppHelper.putBoolean("yellow_page_init", initialized);
    }

    private boolean isInitialized() {
        if (initialized == null) {
            initialized = AppHelper.getBoolean("yellow_page_init", false);
        }
        return initialized;
    }

    /**
     * 查询号码对应的黄页。缓存命中时在调用线程直接回调；否则在后台线程查库，结果经 handler 回调。
     */
    public final void lookup(String number, LookupCallback callback) {
        if (TextUtils.isEmpty(number) || !isInitialized()) {
            callback.onLookupDone(null);
            return;
        }

        YellowPage yellowPage = cache.get(number);
        if (yellowPage != null) {
            callback.onLookupDone(yellowPage);
            return;
        }

        // The number database refuses reads on the main thread.
        ThreadPools.execute(new NumberQueryTask(this, number, callback));
    }

    public interface LookupCallback {
        void onLookupDone(YellowPage yellowPage);
    }
}
