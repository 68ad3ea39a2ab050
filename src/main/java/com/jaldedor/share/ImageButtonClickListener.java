/*
 * Click handler for one cell of the share grid. It first notifies the grid's outer item listener,
 * if one is set, and then asks the adapter's ShareHelper to post the cell's media object to the
 * cell's platform. The adapter, the item and the owning view are all fixed at construction.
 */
package com.jaldedor.share;

import android.view.View;

import com.jaldedor.share.model.ShareItem;

/**
 * 分享项按钮点击监听器
 */
final class ImageButtonClickListener implements View.OnClickListener {
    /**
     * 分享项的适配器引用
     */
    private ShareImageSDKView.ImageAdapter adapter;
    /**
     * 分享项数据
     */
    private ShareItem item;
    private ShareImageSDKView shareView;

    /**
     * 构造函数
     *
     * @param data 分享项的适配器引用
     * @param item 分享项数据
     * @param view 适配器所属的分享九宫格控件
     */
    ImageButtonClickListener(ShareImageSDKView.ImageAdapter data, ShareItem item, ShareImageSDKView view) {
        adapter = data;
        this.item = item;
        this.shareView = view;
    }

    /**
     * 按钮点击事件处理
     */
    @Override
    public final void onClick(View v) {
        if (shareView.itemClickListener != null) {
            // The outer listener receives null views, position 1 and id 1, not the index of the
            // clicked cell.
            shareView.itemClickListener.onItemClick(null, null, 1, 1L);
        }
        // 进行分享
        adapter.helper.shareMedia(shareView.getContext(), this.item.getMediaObject(), this.item.getPlatform());
    }
}
