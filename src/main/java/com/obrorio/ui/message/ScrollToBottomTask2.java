package com.obrorio.ui.message;

import com.jaldedor.log.AppLogger;

final class ScrollToBottomTask2 implements Runnable {
    private ScrollToBottomListener listener;

    ScrollToBottomTask2(ScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            // Selects the last adapter row; an empty adapter gives -1. Errors are logged and
            // swallowed so a late task cannot crash.
            listener.activity.listView.setSelection(listener.activity.listView.getAdapter().getCount() - 1);
        } catch (NullPointerException e) {
            AppLogger.debug("nullPointException");
        } catch (Exception e) {
            AppLogger.debug("otherException");
        }
    }
}
