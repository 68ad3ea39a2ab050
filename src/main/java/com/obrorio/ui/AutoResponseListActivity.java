package com.obrorio.ui;

import android.os.Bundle;
import android.support.v4.app.b_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.data.model.AutoResponseList;
import com.obrorio.net.DownloadManager;
import com.obrorio.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 自动回复短信的发送记录，分页查询（autoResponse 列表接口，每页 20 条），滑到底部加载下一页。
 */
public class AutoResponseListActivity extends BaseActionBarActivity {

    static final int PAGE_SIZE = 20;

    ResponseListView recyclerView;
    ResponseListAdapter adapter;
    /**
     * Every entry loaded so far, all pages together.
     */
    List<AutoResponseList> dataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private int page;
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_auto_response_list);
        setContentView(R.layout.activity_auto_response_list);

        RecyclerView listView = (RecyclerView) findViewById(R.id.rvResponseList);
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new ResponseListAdapter(this);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new MoreScrollListener());
        recyclerView = new ResponseListView(this, listView, findViewById(R.id.layout_empty),
                findViewById(R.id.layout_error), findViewById(R.id.layout_loading));
        findViewById(R.id.btn_refresh).setOnClickListener(new AutoResponseListRetryListener(this));

        if (!b_2.d(this)) {
            showToastRes(R.string.toast_network_disconnect);
            recyclerView.showError();
        } else {
            loadList();
        }
    }

    /**
     * Loads from the first page again.
     */
    final void loadList() {
        page = 1;
        dataList.clear();
        adapter.clear();
        recyclerView.showLoading();
        request(page);
    }

    private void loadMore() {
        if (!b_2.d(this)) {
            showToastRes(R.string.toast_network_disconnect);
            return;
        }
        page++;
        request(page);
    }

    private void request(int pageIndex) {
        loading = true;
        DownloadManager.getService().queryAutoResponseList(pageIndex, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContactListResponseCallback(this, pageIndex));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd(this);
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    /**
     * Asks for the next page once the last row shows, unless the last page has arrived.
     */
    final class MoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (dy <= 0 || loading || !adapter.hasMore()) {
                return;
            }
            if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                loadMore();
            }
        }
    }

    /**
     * The list with its empty, error and loading views. Calls may come from a worker thread (the
     * contact lookup), so each change runs on the main thread.
     */
    static final class ResponseListView {
        private final AutoResponseListActivity activity;
        private final View listView;
        private final View emptyView;
        private final View errorView;
        private final View loadingView;

        ResponseListView(AutoResponseListActivity activity, View listView, View emptyView, View errorView,
                         View loadingView) {
            this.activity = activity;
            this.listView = listView;
            this.emptyView = emptyView;
            this.errorView = errorView;
            this.loadingView = loadingView;
        }

        void showLoading() {
            show(loadingView);
        }

        void showEmpty() {
            show(emptyView);
        }

        void showError() {
            show(errorView);
        }

        /**
         * The first page has arrived: the list replaces the loading view.
         */
        void finishRefresh() {
            show(listView);
        }

        private void show(final View view) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != loadingView) {
                        activity.loading = false;
                    }
                    listView.setVisibility(view == listView ? View.VISIBLE : View.GONE);
                    emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
                    errorView.setVisibility(view == errorView ? View.VISIBLE : View.GONE);
                    loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Rows of sent replies, each showing the receiver.
     */
    static final class ResponseListAdapter extends RecyclerView.Adapter<ResponseListAdapter.ItemHolder> {
        private final AutoResponseListActivity activity;
        private final List<AutoResponseList> items = new ArrayList<>();
        private volatile boolean noMore;

        ResponseListAdapter(AutoResponseListActivity activity) {
            this.activity = activity;
        }

        /**
         * Adds one page of entries on the main thread.
         */
        void appendData(final List<AutoResponseList> page) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loading = false;
                    items.addAll(page);
                    notifyDataSetChanged();
                }
            });
        }

        void noMoreData() {
            noMore = true;
        }

        boolean hasMore() {
            return !noMore;
        }

        void clear() {
            noMore = false;
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_auto_response_list, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // A receiver who is not a contact is shown by number.
            AutoResponseList item = items.get(position);
            holder.nameView.setText(TextUtils.isEmpty(item.getReceiverName()) ? item.getReceiverPhone() : item.getReceiverName());
        }

        static final class ItemHolder extends RecyclerView.ViewHolder {
            final TextView nameView;

            ItemHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvName);
            }
        }
    }
}
