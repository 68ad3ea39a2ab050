package com.obrorio.ui.message;

import com.jaldedor.log.AppLogger;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.model.MarkedNumber;

final class MarkResultCallback implements NumberMarkManager.MarkCallback {
    private ChatActivity activity;

    MarkResultCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(MarkedNumber result) {
        AppLogger.info("mark " + result);
        // A null result changes nothing: no header and no text.
        if (result != null) {
            activity.showBlacklistHeader();
            // A private mark takes precedence over the count. A count of zero or less falls back
            // to the generic wording.
            if (result.isPrivate()) {
                activity.markText.setText("被您标记为 " + result.getMark().getTypeName());
            } else if (result.getCount() > 0) {
                activity.markText.setText("被" + result.getCount() + "人标记为 " + result.getMark().getTypeName());
            } else {
                activity.markText.setText("被大家标记为 " + result.getMark().getTypeName());
            }
        }
    }
}
