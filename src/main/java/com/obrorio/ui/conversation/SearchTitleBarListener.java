/*
 * Title bar search listener that adds a SearchResultFragment tagged "search" when search starts,
 * forwards typed text to it and asks the conversation fragment to hide search when it ends.
 */
package com.obrorio.ui.conversation;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.startup.BatchOperateController;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.widget.TitleBar;

final class SearchTitleBarListener implements TitleBar.SearchListener {
    private ConversationFragment fragment;

    SearchTitleBarListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSearchStart() {
        // Voice playback stops and batch mode is turned off before the results fragment is shown.
        VoicePlayer.getInstance(this.fragment.getHostActivity(), false).stop();
        BatchOperateController.getInstance().setActivityBatchMode(false);
        this.fragment.searchContainer.setVisibility(View.VISIBLE);
        SearchResultFragment searchFragment = SearchResultFragment.newInstance(false);
        this.fragment.getHostActivity().getSupportFragmentManager().beginTransaction().add(R.id.vgSearchFragment, searchFragment, "search").commit();
        // The conversation fragment becomes the results fragment's close listener.
        searchFragment.listener = this.fragment;
    }

    @Override
    public final void onSearchTextChanged(String text) {
        AppLogger.info("onTextChanged " + text);
        Fragment searchFragment = this.fragment.getHostActivity().getSupportFragmentManager().findFragmentByTag("search");
        // Text is dropped when no fragment is found under the "search" tag.
        if (searchFragment != null) {
            ((SearchResultFragment) searchFragment).updateSearchKeyword(text);
        }
    }

    @Override
    public final void onSearchEnd() {
        AppLogger.info("onFinishSearch");
        // Ending the search is left to the fragment's hideSearch.
        this.fragment.hideSearch();
    }
}
