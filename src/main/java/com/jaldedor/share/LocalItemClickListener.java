/*
 * Item click listener attached to the ShareLocalView grid. It keeps the view, but its handler is
 * empty, so taps act only through the per-cell listeners set in AppAdapter.bindView.
 */
package com.jaldedor.share;

import android.view.View;
import android.widget.AdapterView;

/**
 * 九宫格分享项点击监听器
 */
final class LocalItemClickListener implements AdapterView.OnItemClickListener {
    private ShareLocalView view;
    /**
     * 构造函数
     *
     * @param shareView 分享九宫格控件
     */
    LocalItemClickListener(ShareLocalView shareView) {
        this.view = shareView;
    }

    /**
     * 项点击事件处理
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
