/*
 * Share grid for music content. initView adds a four-column GridView, and shareMusic fills it with
 * five MusicShareItem entries that share the same media URL, text and target URL, each with an
 * image built from the given drawable id. bindView binds ShareSdkClickListener to each cell, while
 * grid item clicks go to ShareItemClickListener. The MusicShareCallback is kept in a
 * package-private field that these listeners can reach.
 */
package com.jaldedor.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jaldedor.log.AppLogger;
import com.jaldedor.share.model.MusicShareItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obrorio.R;

import common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享九宫格控件
 */
public class ShareMusicSDKView extends FrameLayout {
    private GridView gridView;
    private List<MusicShareItem> items;
    /**
     * Package-private; it stays null until setOnItemClickListener is called.
     */
    MusicShareCallback listener;

    public ShareMusicSDKView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ShareMusicSDKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareMusicSDKView(Context context) {
        super(context);
        initView();
    }

    /**
     * 分享九宫格初始化布局
     */
    private void initView() {
        gridView = new GridView(getContext());
        gridView.setNumColumns(4);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gridView, layoutParams);
    }

    /**
     * 设置分享数据并初始化各平台分享项
     *
     * @param url        媒体地址
     * @param title      分享标题
     * @param content    分享内容
     * @param targetUrl  分享目标地址
     * @param image      分享图片
     */
    public final void shareMusic(String url, String title,String content, String targetUrl, int image) {
        items = new ArrayList<MusicShareItem>();
        AppLogger.info("shareWeb    ---->>"+targetUrl+"\nshareDataWeb--->>"+content);
        // Each entry gets its own UMImage built from the same drawable id. The order WEIXIN,
        // WEIXIN_CIRCLE, QQ, QZONE, SINA fills one row of four and one cell below it.
        items.add(new MusicShareItem("微信", R.drawable.ic_share_wechat,url,title, content,targetUrl, SHARE_MEDIA.WEIXIN,new UMImage(getContext(), image)));
        items.add(new MusicShareItem("朋友圈", R.drawable.ic_share_moments,url,title, content,targetUrl, SHARE_MEDIA.WEIXIN_CIRCLE,new UMImage(getContext(), image)));
        items.add(new MusicShareItem("QQ", R.drawable.ic_share_qq,url,title, content,targetUrl, SHARE_MEDIA.QQ,new UMImage(getContext(), image)));
        items.add(new MusicShareItem("QQ空间", R.drawable.ic_share_qzone,url,title, content,targetUrl, SHARE_MEDIA.QZONE,new UMImage(getContext(), image)));
        items.add(new MusicShareItem("新浪微博", R.drawable.ic_share_weibo,url,title, content,targetUrl, SHARE_MEDIA.SINA,new UMImage(getContext(), image)));
        MusicAdapter adapter = new MusicAdapter(getContext(), items, R.layout.item_share_target);
        gridView.setAdapter(adapter);
        // Whole-item grid clicks go to ShareItemClickListener with this view.
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
    }

    /**
     * 设置分享点击监听
     *
     * @param listener 九宫格分享项点击监听器
     */
    public void setOnItemClickListener(MusicShareCallback listener) {
        this.listener = listener;
    }


    /**
     * 分享项列表适配器
     */
    final class MusicAdapter extends ShareBaseAdapter {
        /**
         * Alias of the outer view, kept on the adapter.
         */
        final ShareMusicSDKView view = ShareMusicSDKView.this;

        @Override
        public final void bindView(ViewHolder holder, Object itemO) {
            MusicShareItem item = (MusicShareItem) itemO;
            // The cell icon comes from the item's resource id, not from its UMImage.
            holder.setImageDrawable(R.id.iv_share, getContext().getResources().getDrawable(item.getIcon()));
            holder.setText(R.id.tv_share, item.getName());
            // The cell's layout_item gets a ShareSdkClickListener with this adapter, whose
            // ShareHelper it can reach, and the item.
            holder.getView(R.id.layout_item).setOnClickListener(new ShareSdkClickListener(this, item));
        }

        public MusicAdapter(Context context, List<MusicShareItem> items, int layoutId) {
            super(context, items, layoutId);
        }
    }

    /**
     * 九宫格分享项点击监听器
     */
    public interface MusicShareCallback {
        /**
         * Takes no arguments, so an implementer is not told which platform or item was involved.
         */
        void onShare();
    }
}
