/*
 * Eases a PickerView's offset toward zero by 2 px per message and redraws the view each time. Once
 * the offset is under 2 px, it snaps to zero, cancels and clears scrollTask, and reports the
 * selected data to onSelectListener. The selection is reported only while a scroll task is still
 * set.
 */
package com.obrorio.widget;

import android.os.Handler;
import android.os.Message;

final class PickerScrollHandler extends Handler {

    private PickerView view;

    PickerScrollHandler(PickerView poker) {
        this.view = poker;
    }

    @Override
    public final void handleMessage(Message msg) {
        // For example, an offset of 5 becomes 3, then 1, and snaps to 0 on the third message; a
        // negative offset steps up toward zero the same way.
        if (Math.abs(view.offset) < 2.0f) {
            view.offset = 0.0f;
            if (view.scrollTask != null) {
                view.scrollTask.cancel();
                view.scrollTask = null;
                if (view.onSelectListener != null) {
                    view.onSelectListener.onSelect(view.getSelectedData());
                }
            }
        } else {
            // 每次向0靠近2个像素
            view.offset -= view.offset / Math.abs(view.offset) * 2.0f;
        }
        view.invalidate();

    }
}
