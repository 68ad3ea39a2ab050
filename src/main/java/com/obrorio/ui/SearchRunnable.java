/*
 * Search run that the pool executes over the activity's full contact list. AppHelper turns the
 * contacts into a conversation list, SearchHelper searches it for the keyword, and the hits are
 * sent to the activity's handler as message 102.
 */
package com.obrorio.ui;

import com.obrorio.contact2.SearchHelper;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.util.AppHelper;

final class SearchRunnable implements Runnable {
    private ContactListActivity activity;
    private String keyword;

    SearchRunnable(ContactListActivity act, String keyword2) {
        activity = act;
        keyword = keyword2;
    }

    @Override
    public final void run() {
        SimpleContactList result = new SimpleContactList();
        result.addAll(SearchHelper.search(keyword,
                AppHelper.toConversationList(activity, activity.contacts)));
        activity.handler.sendMessage(
                activity.handler.obtainMessage(102, result));
    }
}
