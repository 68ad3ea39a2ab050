/*
 * Reads the list carried in a VResponse and reports its size to AnalyticsTracker as the
 * reply-voice count for specified numbers; a null data list is reported as zero.
 */
package com.obrorio.ui;

import rx.functions.Action1;
import com.obrorio.net.VResponse;
import com.obrorio.util.AnalyticsTracker;

import java.util.List;

final class ContactCountAction implements Action1 {
    ContactCountAction(SelectContactsActivity activity) {

    }

    @Override
    public void call(Object result) {
        VResponse<List<String>> result2 = (VResponse<List<String>>) result;
        List<String> data = result2.getData();
        int count = data != null ? data.size() : 0;
        AnalyticsTracker.specifyNumberReplyVoiceCount(count);
    }
}
