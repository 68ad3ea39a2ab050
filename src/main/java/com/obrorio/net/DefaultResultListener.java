package com.obrorio.net;

import com.android.volley.q;
import com.jaldedor.log.AppLogger;

/**
 * Fallback used when no listener is given. It only logs the result at verbose level.
 */
final class DefaultResultListener implements q {
    @Override
    public final void a(Object o) {
        ResultEntity r = (ResultEntity) o;
        AppLogger.verbose(r);
    }
}
