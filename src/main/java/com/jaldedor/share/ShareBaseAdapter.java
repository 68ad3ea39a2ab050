/*
 * Base list adapter for the share grids. It holds the item list and the row layout id. getView
 * gets a ViewHolder for the position and hands it, with the item, to the subclass's bindView. Each
 * adapter builds its own ShareHelper from the context, and click listeners reach it through the
 * package-private helper field.
 */
package com.jaldedor.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import common.adapter.ViewHolder;

import java.util.List;

/**
 * 分享列表通用适配器
 * 封装ViewHolder方法
 */
public abstract class ShareBaseAdapter<T> extends BaseAdapter {
    public Context context;
    /**
     * 分享功能控制
     */
    ShareHelper helper;
    /**
     * 列表项数据
     */
    private List<T> items;
    private int layoutId;

    /**
     * 分享列表通用适配器构造函数
     *
     * @param context 上下文引用
     * @param dataSet 数据集合
     * @param layout  每项布局 id
     */
    public ShareBaseAdapter(Context context, List<T> dataSet, int layout) {
        // ShareHelper casts this context to Activity, so the adapter must be created with an
        // Activity context.
        helper = new ShareHelper(context);
        // The list is kept by reference, not copied, so later changes to it show on the next
        // getView.
        items = dataSet;
        this.context = context;
        layoutId = layout;
    }

    /**
     * 项数量
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    /**
     * 绘制列表项
     *
     * @param position    当前位置
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        // The unchecked cast to T relies on the constructor's list holding only T values.
        bindView(holder, (T) getItem(position));
        return holder.getConvertView();
    }

    /**
     * 项绑定事件回调
     */
    public abstract void bindView(ViewHolder holder, T item);
}
