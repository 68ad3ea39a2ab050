package com.obrorio.ui;

import com.obrorio.contact2.SearchHelper;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.util.AppHelper;

final class OtherMissCallSearchTask implements Runnable {
    private OtherMissCallContactsFragment fragment;
    private String keyword;

    OtherMissCallSearchTask(OtherMissCallContactsFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        // Searches a conversation view of fragment.contacts and posts the matches. The
        // keyword is fixed when the task is built.
        SimpleContactList result = new SimpleContactList();
        result.addAll(SearchHelper.search(keyword, AppHelper.toConversationList(fragment.activity, fragment.contacts)));
        fragment.getHandler().sendMessage(fragment.getHandler().obtainMessage(OtherMissCallContactsFragment.SEARCH_MESSAGE, result));
    }
}
