/*
 * Answers the title bar's back press with a call to the static ConversationFragment.exitActivity,
 * which needs no fragment instance.
 */
package com.obrorio.ui.conversation;

import com.obrorio.widget.TitleBar;

final class BackTitleBarListener implements TitleBar.OnBackListener {
    private ConversationFragment fragment;

    BackTitleBarListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBack() {
        ConversationFragment.exitActivity();
    }
}
