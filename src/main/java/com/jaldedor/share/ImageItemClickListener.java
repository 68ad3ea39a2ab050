/*
 * Relays grid item clicks to the listener that ShareImageSDKView holds at click time, so a
 * listener set after the grid is filled still receives them. When no listener is set, the click is
 * dropped.
 */
package com.jaldedor.share;

import android.view.View;
import android.widget.AdapterView;

/**
 * 九宫格分享项点击监听器
 */
final class ImageItemClickListener implements AdapterView.OnItemClickListener {
    private ShareImageSDKView view;

    /**
     * 构造函数
     *
     * @param shareView 分享九宫格控件
     */
    ImageItemClickListener(ShareImageSDKView shareView) {
        this.view = shareView;
    }

    /**
     * 项点击事件处理
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.view.itemClickListener != null) {
            this.view.itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
