/*
 * Share grid built in code. initView adds a four-column GridView, and shareToPlatforms fills it
 * with five ShareItem entries for the same media and text, one per platform. Each cell's click
 * handler notifies the outer listener set through setOnItemClickListener and then posts through
 * the adapter's ShareHelper. The grid is empty until shareToPlatforms runs, and each later call
 * replaces both the list and the adapter.
 */
package com.jaldedor.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jaldedor.share.model.ShareItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrorio.R;

import common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享九宫格控件
 */
public class ShareImageSDKView extends FrameLayout {

    private GridView gridView;
    private List<ShareItem> items;
    /**
     * Package-private so that the click listeners can read it at click time; it may be null.
     */
    AdapterView.OnItemClickListener itemClickListener;

    public ShareImageSDKView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ShareImageSDKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareImageSDKView(Context context) {
        super(context);
        initView();
    }

    /**
     * 分享九宫格初始化布局
     */
    private void initView() {
        gridView = new GridView(getContext());
        // With four columns, the five targets fill one row and one cell of the next.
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
     */
    public final void shareToPlatforms(String url, String title,String content, String targetUrl) {
        items = new ArrayList<ShareItem>();
        // The insertion order sets the grid order: WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA. All
        // five entries get the same url, title, content and target URL.
        items.add(new ShareItem(getContext(),"微信", R.drawable.ic_share_wechat, SHARE_MEDIA.WEIXIN,url,title, content,targetUrl));
        items.add(new ShareItem(getContext(),"朋友圈", R.drawable.ic_share_moments, SHARE_MEDIA.WEIXIN_CIRCLE,url,title, content,targetUrl));
        items.add(new ShareItem(getContext(),"QQ", R.drawable.ic_share_qq, SHARE_MEDIA.QQ,url,title,content,targetUrl));
        items.add(new ShareItem(getContext(),"QQ空间", R.drawable.ic_share_qzone, SHARE_MEDIA.QZONE,url,title,content,targetUrl));
        items.add(new ShareItem(getContext(),"新浪微博", R.drawable.ic_share_weibo, SHARE_MEDIA.SINA,url,title,content,targetUrl));
        ImageAdapter adapter = new ImageAdapter(getContext(), items, R.layout.item_share_target);
        gridView.setAdapter(adapter);
        // Whole-item clicks go to ImageItemClickListener, while each cell's layout_item also gets
        // its own share handler in bindView.
        gridView.setOnItemClickListener(new ImageItemClickListener(this));
    }

    /**
     * 设置分享点击监听
     *
     * @param itemClickListener 九宫格分享项点击监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * 分享项列表适配器
     */
    final class ImageAdapter extends ShareBaseAdapter {
        @Override
        public final void bindView(ViewHolder holder, Object item) {
            ShareItem shareItem = (ShareItem) item;
            // The icon is a drawable resource id stored in the item.
            holder.setImageDrawable(R.id.iv_share, getContext().getResources().getDrawable(shareItem.getIcon()));
            holder.setText(R.id.tv_share, shareItem.getName());
            // The listener receives the adapter for its ShareHelper and this view for the outer
            // listener, so a tap on layout_item both notifies and shares.
            holder.getView(R.id.layout_item).setOnClickListener(new ImageButtonClickListener(this, shareItem, ShareImageSDKView.this));
        }

        public ImageAdapter(Context context, List<ShareItem> items, int layoutId) {
            super(context, items, layoutId);
        }
    }
}
