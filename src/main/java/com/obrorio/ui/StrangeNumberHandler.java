/*
 * Applies background results to the strange-number list of MarkLatelyStrangeNumberActivity.
 * Message 1 replaces the whole list, and message 3 confirms a mark and drops that number. Only
 * these two, with a non-null object, reach notifyDataSetInvalidated at the end; any other what
 * returns early, including 2 for an empty load.
 */
package com.obrorio.ui;

import android.os.Handler;
import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.model.LatelyStrangeNumber;

import java.util.List;

final class StrangeNumberHandler extends Handler {
    private MarkLatelyStrangeNumberActivity activity;

    StrangeNumberHandler(MarkLatelyStrangeNumberActivity markLatelyStrangeNumberActivity) {
        this.activity = markLatelyStrangeNumberActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                if (message.obj != null) {
                    List list = (List) message.obj;
                    this.activity.strangeNumbers.clear();
                    this.activity.strangeNumbers.addAll(list);
                    break;
                }
                return;
            case 3:
                if (message.obj != null) {
                    this.activity.showToastRes(R.string.toast_mark_successful);
                    String obj = message.obj.toString();
                    AppLogger.info("number " + obj);
                    int i = 0;
                    // This linear scan removes only the first entry whose number equals the
                    // string. For numbers ["a", "b", "b"] and "b", index 1 goes and the second "b"
                    // stays.
                    while (i < this.activity.strangeNumbers.size()) {
                        if (this.activity.strangeNumbers.get(i).getNumber().equals(obj)) {
                            AppLogger.info("i " + i);
                            this.activity.strangeNumbers.remove(i);
                            break;
                        } else {
                            i++;
                        }
                    }
                    // If no number matches, the list is unchanged but the adapter is still
                    // invalidated.
                    break;
                }
                return;
            default:
                return;
        }
        this.activity.adapter.notifyDataSetInvalidated();
    }
}
