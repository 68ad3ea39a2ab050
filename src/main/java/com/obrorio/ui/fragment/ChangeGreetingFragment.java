package com.obrorio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.data.callforward.GreetingStore;
import com.obrorio.data.model.GreetingItem;
import com.obrorio.net.DownloadManager;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.widget.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更换应答语的一页：按类型分页查询应答语库（greeting/pageQuery，每页20条），可试听、下载，
 * 点击一条即选中，选中结果交给宿主（OnGreetingSelectedListener）。
 */
public class ChangeGreetingFragment extends BaseFragment {

    /** Greeting type of this page, the type of greeting/pageQuery. */
    public static final String EXTRA_TYPE = "type";
    /** File id of the greeting shown as selected when the page opens. */
    public static final String EXTRA_SELECTED_ID = "currentDefaultId";
    /** Whether the "my title" banner heads the list. */
    public static final String EXTRA_SHOW_HEADER = "show_header";

    private static final int PAGE_COUNT = 20;

    List<GreetingItem> greetingList = new ArrayList<>();
    int type;
    GreetingAdapter adapter;
    LocalGreetings greetingStore;
    ListStateView recyclerView;
    String downloadingId;
    DownloadManager downloadManager = DownloadManager.getInstance();
    boolean autoPlay = true;
    VoicePlayer player;
    RoundProgressBar playingProgressBar;
    VoicePlayer.PlayCallback playListener = new GreetingPlayListener(this);
    String selectedId;
    private View headerView;
    private int pageIndex = 1;
    private boolean loadingMore;
    private Subscription subscription;

    public static ChangeGreetingFragment newInstance(int type, String selectedId, boolean showHeader) {
        ChangeGreetingFragment fragment = new ChangeGreetingFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putString(EXTRA_SELECTED_ID, selectedId);
        args.putBoolean(EXTRA_SHOW_HEADER, showHeader);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The header view of the list, null while the page has none.
     */
    static View access$4700(ChangeGreetingFragment fragment) {
        return fragment.headerView;
    }

    /**
     * Reloads from the first page.
     */
    static void access$5700(ChangeGreetingFragment fragment) {
        fragment.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(EXTRA_TYPE, 0);
            selectedId = args.getString(EXTRA_SELECTED_ID);
        }
        greetingStore = new LocalGreetings(getActivity());
        player = VoicePlayer.getInstance(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_greeting, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GreetingAdapter(this);
        if (getArguments() != null && getArguments().getBoolean(EXTRA_SHOW_HEADER, false)) {
            headerView = inflater.inflate(R.layout.header_change_greeting, list, false);
            headerView.setOnClickListener(new HeadImageClickListener(this));
            adapter.setHeader(new RecyclerAdapterListener(this));
        }
        list.setAdapter(adapter);
        list.addOnScrollListener(new LoadMoreListener(this));
        recyclerView = new ListStateView(list, view.findViewById(R.id.layout_empty),
                view.findViewById(R.id.layout_error), view.findViewById(R.id.layout_loading));
        view.findViewById(R.id.layout_error).setOnClickListener(new RetryClickListener(this));
        view.findViewById(R.id.layout_empty).setOnClickListener(new RefreshClickListener(this));
        view.findViewById(R.id.btn_check_network).setOnClickListener(new NetworkCheckClickListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.showLoading();
        fetchGreetings();
    }

    @Override
    public void onPause() {
        super.onPause();
        player.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        recyclerView = null;
    }

    /**
     * Loads the first page; GreetingListLoadCallback replaces the list with it.
     */
    final void fetchGreetings() {
        pageIndex = 1;
        AppLogger.info("type " + type + " page " + pageIndex);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = downloadManager.queryGreetingByType(type, pageIndex, PAGE_COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GreetingListLoadCallback(this));
    }

    /**
     * Loads the next page; GreetingListCallback appends it.
     */
    final void fetchMore() {
        if (loadingMore || adapter.isMoreStopped()) {
            return;
        }
        loadingMore = true;
        pageIndex++;
        AppLogger.info("type " + type + " page " + pageIndex);
        subscription = downloadManager.queryGreetingByType(type, pageIndex, PAGE_COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GreetingListCallback(this));
    }

    final void onPageLoaded() {
        loadingMore = false;
    }

    private void reload() {
        adapter.clear();
        if (recyclerView != null) {
            recyclerView.showLoading();
        }
        fetchGreetings();
    }

    final boolean isFirstPage() {
        return pageIndex == 1;
    }

    /**
     * The header shows only above a list that has greetings.
     */
    final void refreshList() {
        if (headerView != null) {
            headerView.setVisibility(greetingList == null || greetingList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    final boolean isDownloading(String url) {
        DownloadManager.DownloadTask task = downloadManager.getTask(url);
        return task != null && !task.isDone();
    }

    final void showError(String message) {
        onPageLoaded();
        showToast(TextUtils.isEmpty(message) ? getString(R.string.toast_load_fail) : message);
    }

    @Override
    public void hideLoading() {
        onPageLoaded();
        if (recyclerView != null) {
            recyclerView.hideLoading();
        }
    }

    final void selectGreeting(GreetingItem item) {
        selectedId = item.getGreetingId();
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof OnGreetingSelectedListener) {
            ((OnGreetingSelectedListener) getActivity()).onGreetingSelected(item, type);
        }
    }

    /**
     * The host of the pages hears which greeting was picked, and the greeting type of its page.
     */
    public interface OnGreetingSelectedListener {
        void onGreetingSelected(GreetingItem item, int type);
    }

    /**
     * A list header: the view to show and a hook run on every bind.
     */
    interface HeaderView {
        View onCreateView();

        void onBindView();
    }

    /**
     * Library greetings that are also saved on the phone get their stored name refreshed.
     */
    static final class LocalGreetings {
        private final GreetingStore store;

        LocalGreetings(Context context) {
            store = new GreetingStore(context);
        }

        boolean contains(String fileId) {
            return store.findByFileId(fileId) != null;
        }

        void update(GreetingItem item) {
            Greeting greeting = store.findByFileId(item.getGreetingId());
            if (greeting != null) {
                greeting.setName(item.getGreetingName());
                store.save(greeting);
            }
        }
    }

    /**
     * The list with its empty, error and loading views; one of list, empty and error shows.
     */
    static final class ListStateView {
        private final View listView;
        private final View emptyView;
        private final View errorView;
        private final View loadingView;

        ListStateView(View listView, View emptyView, View errorView, View loadingView) {
            this.listView = listView;
            this.emptyView = emptyView;
            this.errorView = errorView;
            this.loadingView = loadingView;
        }

        void showError() {
            show(errorView);
        }

        void showEmpty() {
            show(emptyView);
        }

        void showRecycler() {
            show(listView);
        }

        void showLoading() {
            loadingView.setVisibility(View.VISIBLE);
        }

        void hideLoading() {
            loadingView.setVisibility(View.GONE);
        }

        private void show(View view) {
            listView.setVisibility(view == listView ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
            errorView.setVisibility(view == errorView ? View.VISIBLE : View.GONE);
        }
    }

    final class ItemHolder extends RecyclerView.ViewHolder {
        final ChangeGreetingFragment fragment = ChangeGreetingFragment.this;
        final RoundProgressBar progressBar;
        final TextView nameView;
        final TextView descriptionView;
        final View selectView;

        ItemHolder(View itemView) {
            super(itemView);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.greeting_view_btn);
            nameView = (TextView) itemView.findViewById(R.id.tv_greeting_name);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_greeting_des);
            selectView = itemView.findViewById(R.id.iv_select_state);
        }
    }

    /**
     * Greeting rows after an optional header. Loading more stops once a short page arrives.
     */
    static final class GreetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_ITEM = 2;

        private final ChangeGreetingFragment fragment;
        private final List<GreetingItem> items = new ArrayList<>();
        private HeaderView header;
        private boolean moreStopped;

        GreetingAdapter(ChangeGreetingFragment fragment) {
            this.fragment = fragment;
        }

        void setHeader(HeaderView header) {
            this.header = header;
        }

        void addAll(List<GreetingItem> list) {
            if (list != null) {
                items.addAll(list);
            }
            fragment.onPageLoaded();
            notifyDataSetChanged();
        }

        void clear() {
            items.clear();
            moreStopped = false;
            notifyDataSetChanged();
        }

        void stopMore() {
            moreStopped = true;
        }

        boolean isMoreStopped() {
            return moreStopped;
        }

        private int headerCount() {
            return header == null ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return items.size() + headerCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new RecyclerView.ViewHolder(header.onCreateView()) {
                };
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_greeting, parent, false);
            return fragment.new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == TYPE_HEADER) {
                header.onBindView();
                return;
            }
            ItemHolder holder = (ItemHolder) viewHolder;
            GreetingItem item = items.get(position - headerCount());
            Context context = holder.itemView.getContext();
            holder.nameView.setText(item.getGreetingName());
            holder.descriptionView.setText(item.getGreetingDes());
            holder.selectView.setSelected(item.getGreetingId() != null && item.getGreetingId().equals(fragment.selectedId));
            holder.itemView.setOnClickListener(new GreetingSelectClickListener(fragment, item));

            View.OnClickListener playListener = new GreetingPlayClickListener(holder, item, context);
            String file = item.getFile(context);
            holder.progressBar.setProgress(0L);
            holder.progressBar.setShowBottom(false);
            if (new File(file).exists()) {
                boolean playing = fragment.player.isPlayingPath(file);
                holder.progressBar.setBackgroundResource(playing ? R.drawable.btn_stop_greeting_small
                        : R.drawable.btn_play_greeting_small);
                holder.progressBar.setOnClickListener(playListener);
                if (playing) {
                    fragment.playingProgressBar = holder.progressBar;
                }
            } else {
                holder.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
                GreetingDownloadListener downloadListener = new GreetingDownloadListener(holder, item, playListener);
                holder.progressBar.setOnClickListener(
                        new GreetingDownloadClickListener(holder, context, item, downloadListener));
                // A download still running for this row reports to the row now shown.
                DownloadManager.DownloadTask task = fragment.downloadManager.getTask(item.getGreetingUrl());
                if (task != null && !task.isDone()) {
                    task.setCallback(downloadListener);
                }
            }
        }
    }
}
