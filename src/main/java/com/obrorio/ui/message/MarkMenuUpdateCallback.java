package com.obrorio.ui.message;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.model.MarkedNumber;

final class MarkMenuUpdateCallback implements NumberMarkManager.MarkCallback {
    private ChatActivity activity;

    MarkMenuUpdateCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(MarkedNumber result) {
        AppLogger.info("mark " + result);
        // A private mark hides the mark item and leaves the fix item. A public mark or none hides
        // the fix item.
        if (result != null) {
            // 设置菜单项：编辑标记/标记
            if (result.isPrivate()) {
                activity.contextMenu.hideItem(R.string.menu_mark_number, false);
            } else {
                activity.contextMenu.hideItem(R.string.menu_fix_mark, false);
            }
        } else {
            activity.contextMenu.hideItem(R.string.menu_fix_mark, false);
        }
    }
}
