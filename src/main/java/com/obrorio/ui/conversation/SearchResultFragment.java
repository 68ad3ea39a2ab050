/*
 * Fragment that shows conversations matching a search keyword over the conversation screen.
 * Keyword changes are delayed by 300 ms through the fragment's handler, which then runs a
 * SearchTask. Results come back as handler messages: what 109 carries the conversation list and
 * what 2 carries a SimpleContactList of highlights, and both are applied only while the keyword is
 * non-empty. Tapping a result or the blank area removes the fragment and notifies the
 * SearchCloseListener.
 */
package com.obrorio.ui.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrorio.R;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.VConversation;
import com.obrorio.task.TaskQueueThread;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.ui.message.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private ConversationAdapter resultAdapter;
    private View emptyView;
    private View clickView;
    private View progressContainer;
    String keyword;

    /**
     * The adapter is built over this same list object, so handleMessage fills it in place rather
     * than replacing it.
     */
    private List<VConversation> results = new ArrayList<>();

    /**
     * Notified after the fragment removes itself; may be null.
     */
    SearchCloseListener listener;

    /**
     * The delayed SearchTask still waiting on the handler, or null.
     */
    private Runnable pendingSearchRunnable;

    public SearchResultFragment() {
        // The handler is set up in the constructor, before any keyword can be scheduled.
        initHandler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_result, container, false);
        // Setup list
        listView = (ListView) root.findViewById(R.id.list_view);
        resultAdapter = new ConversationAdapter(this, results);
        // The adapter runs in search mode and is also the list's recycler listener.
        resultAdapter.setSearchInterface(true);
        listView.setAdapter(resultAdapter);
        listView.setRecyclerListener(resultAdapter);
        listView.setOnItemClickListener(this);
        progressContainer = root.findViewById(R.id.progressContainer);
        View dismissView = root.findViewById(R.id.click);
        dismissView.setOnClickListener(this);
        emptyView = root.findViewById(R.id.empty);
        clickView = root.findViewById(R.id.click);
        clickView.setOnClickListener(this); // 搜索不能点击，只有点击空白区域才退出搜索
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void closeSearch() {
        // The fragment removes itself first; the listener is then called if one is set.
        getFragmentManager().beginTransaction().remove(this).commit();

        if(listener!=null) listener.onSearchClosed();
    }

    /**
     * Close the search fragment when click blank area
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click:
                closeSearch();
                break;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 109:
                // Results that arrive after the keyword was cleared are dropped.
                if(!TextUtils.isEmpty(keyword)) {
                    progressContainer.setVisibility(View.INVISIBLE);
                    results.clear();
                    results.addAll((List<VConversation>) msg.obj);
                    resultAdapter.setHighlightEnabled(false);
                    resultAdapter.setSearchKeyword(keyword);
                    // The empty view shows only when the new result list has no items.
                    emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(keyword)) {
                    SimpleContactList items = (SimpleContactList)msg.obj;
                    // Highlights are turned on, and the list jumps to the top when there are any.
                    resultAdapter.setHighlights(items);
                    resultAdapter.setHighlightEnabled(true);
                    resultAdapter.setSearchKeyword(keyword);
                    if(!items.isEmpty()) {
                        listView.setSelection(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * input must not be null, since it is trimmed.
     */
    public final void updateSearchKeyword(final String input) {
        // Playback from the adapter's voice player stops on every keystroke.
        if(resultAdapter.getVoicePlayer().isPlayerActive()) {
            resultAdapter.getVoicePlayer().stop();
        }
        this.keyword = input.trim();
        if (TextUtils.isEmpty(keyword)) {
            resultAdapter.setHighlightEnabled(false);
            // Clearing the keyword removes any delayed search and quits a running searchTask, then
            // resets the progress view, the empty view and the results.
            if(pendingSearchRunnable!=null) {
                getHandler().removeCallbacks(pendingSearchRunnable);
                pendingSearchRunnable = null;
            }
            cancelPendingSearch();
            progressContainer.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            results.clear();
            resultAdapter.setSearchKeyword((String) null);
        } else {
            // Progress stays visible until a what 109 message hides it.
            progressContainer.setVisibility(View.VISIBLE);
            scheduleSearch();
        }
    }

    public final void scheduleSearch() {
        //Delay the search while the keyword is changing
        getHandler().removeCallbacks(pendingSearchRunnable);
        pendingSearchRunnable = new SearchTask(this);
        getHandler().postDelayed(pendingSearchRunnable, 300);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Header rows are subtracted to map the list position to an index in results.
        int index = position - listView.getHeaderViewsCount();
        final VConversation conversationVM = results.get(index);
        // The intercept flag comes from arguments, so the fragment needs arguments such as those
        // set by newInstance.
        final boolean intercept = getArguments().getBoolean("intercept");
        ChatActivity.start(getActivity(), conversationVM.lastMessage.number, intercept, conversationVM.lastMessage.getDate());
        cancelPendingSearch();
        closeSearch();
    }


    /**
     * Worker thread for a search; cancelPendingSearch quits it and drops the reference, and does
     * nothing when it is null.
     */
    TaskQueueThread searchTask;
    private void cancelPendingSearch() {
        if (searchTask != null) {
            searchTask.quit();
            searchTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingSearch();
        // The adapter's secondary player is released when the fragment is destroyed.
        resultAdapter.releaseSecondaryPlayer();
    }

    public static SearchResultFragment newInstance(boolean intercept) {
        SearchResultFragment fg = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intercept", intercept);
        fg.setArguments(bundle);
        // The instance is not retained across configuration changes.
        fg.setRetainInstance(false);
        return fg;
    }

    public interface SearchCloseListener{
        public void onSearchClosed();
    }
}
