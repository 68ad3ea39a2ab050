/*
 * Backs the list of greetings, numbering rows from 1 and keeping at most one row expanded at a
 * time. Row views are recycled, so the expanded row is remembered by its greeting's file ID rather
 * than by view. getView re-expands or collapses each row from that ID, and onExpand and onCollapse
 * keep the ID current. The GreetingPresenter created here is given this adapter; it handles row
 * actions and calls notifyDataSetChanged whenever the selected greeting changes.
 */
package com.obrorio.ui.callforward;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrorio.R;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.widget.ExpandCollapseView;
import com.obrorio.widget.ExpandCollapseView.OnExpandCollapseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 应答语列表 适配器
 */
public final class GreetingListAdapter extends BaseAdapter implements OnExpandCollapseListener {

    GreetingPresenter presenter;
    private LayoutInflater inflater;
    private List<Greeting> greetings = new ArrayList<Greeting>();
    // 当前展开的子视图
    private ExpandCollapseView expandedView;
    private boolean expandEnabled = true;
    /**
     * Compared case-insensitively against each row's file ID. Null means no row is expanded, and
     * equalsIgnoreCase never matches null, so every row collapses.
     */
    private String expandedGreetingId;

    public GreetingListAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
        this.presenter = new GreetingPresenter(context, this);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return greetings.size();
    }

    public Greeting getGreeting(int position) {
        return greetings.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGreeting(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow list order and shift after setGreetings.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // initialize
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.greeting_page_item, parent, false);
        }
        // A recycled convertView is reused as is and fully rebound below, including its number,
        // greeting and expanded state.
        GreetingItemView greetingView = (GreetingItemView) convertView;

        // 先将监听器置空，防止展开折叠时的无用调用的发生
        greetingView.setOnExpandCollapseListener(null);

        // setup
        greetingView.setNum(String.valueOf(position + 1));
        Greeting greeting = greetings.get(position);
        greetingView.bind(presenter, greeting);
        greetingView.setExpandCollapseEnable(expandEnabled);

        // 用于记录当前展开的子视图
        boolean isCurrentExpanded = greeting.getFileID().equalsIgnoreCase(expandedGreetingId);
        if (isCurrentExpanded) {
            // The view now showing the remembered greeting becomes the expanded view, even when it
            // was recycled from another row.
            expandedView = greetingView;
            greetingView.expand(false);
        } else {
            greetingView.collapse(false); // 收起
        }

        // 取消监听器时显示状态可能不准，在此进行修正
        greetingView.showDownloadState(isCurrentExpanded);

        // 设置监听器
        greetingView.setOnExpandCollapseListener(this);

        return convertView;
    }

    public void setGreetings(List<Greeting> greetings) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // don't show until this is called again; null leaves the list empty.
        this.greetings.clear();
        if (greetings != null) {
            this.greetings.addAll(greetings);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onExpand(final ExpandCollapseView view) {
        // 当前展开的子视图只能有一个
        if (expandedView != null && expandedView != view) {
            // 一个listview容器内所有子项 共享 一个监听器对象
            expandedView.collapse(true);
        }

        // Recorded for any view, but only a GreetingItemView updates expandedGreetingId.
        expandedView = view;
        if (view instanceof GreetingItemView) {
            GreetingItemView dmView = (GreetingItemView) view;
            // 扩展状态，显示下载进度相关控件
            dmView.showDownloadState(true);
            expandedGreetingId = dmView.getGreeting().getFileID();
        }
    }

    @Override
    public void onCollapse(ExpandCollapseView view) {
        if (view instanceof GreetingItemView) {
            GreetingItemView dmView = (GreetingItemView) view;
            // 折叠状态，隐藏下载进度相关控件
            dmView.showDownloadState(false);
            // Clears the ID only when this row's greeting is the one remembered, so collapsing
            // some other row leaves the remembered ID in place.
            if (dmView.getGreeting().getFileID().equalsIgnoreCase(expandedGreetingId)) {
                expandedGreetingId = null;
            }
        }
    }
}
