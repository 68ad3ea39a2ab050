/*
 * Fallback success listener that casts each response to ResultEntity and logs it at verbose level.
 */
package com.obrorio.net;

import com.android.volley.Response;
import com.jaldedor.log.AppLogger;

final class DefaultResultListener implements Response.Listener {
    @Override
    public final void onResponse(Object o) {
        ResultEntity r = (ResultEntity) o;
        AppLogger.verbose(r);
    }
}
