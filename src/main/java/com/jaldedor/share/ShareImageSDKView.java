package com.jaldedor.share;

import android.content.Context;
import android.support.v4.app.b_2;
import android.support.v4.app.c_2;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jaldedor.share.model.ShareItem;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享九宫格控件
 */
public class ShareImageSDKView extends FrameLayout {

    private GridView gridView;
    private List<ShareItem> items;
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
        // Four stretched columns filling the parent; every constructor builds this grid.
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
     */
    public final void shareToPlatforms(String url, String title,String content, String targetUrl) {
        // Each call replaces the items and the adapter, so calling again rebuilds the grid from
        // scratch.
        items = new ArrayList<ShareItem>();
        // List order is grid order: four items in the first row, Sina alone in the second.
        items.add(new ShareItem(getContext(),"微信", b_2.n, SHARE_MEDIA.WEIXIN,url,title, content,targetUrl));
        items.add(new ShareItem(getContext(),"朋友圈", b_2.o, SHARE_MEDIA.WEIXIN_CIRCLE,url,title, content,targetUrl));
        items.add(new ShareItem(getContext(),"QQ", b_2.k, SHARE_MEDIA.QQ,url,title,content,targetUrl));
        items.add(new ShareItem(getContext(),"QQ空间", b_2.l_2, SHARE_MEDIA.QZONE,url,title,content,targetUrl));
        items.add(new ShareItem(getContext(),"新浪微博", b_2.m, SHARE_MEDIA.SINA,url,title,content,targetUrl));
        ImageAdapter adapter = new ImageAdapter(getContext(), items, b_2.s);
        gridView.setAdapter(adapter);
        // Grid taps only reach the outside listener; sharing starts from each cell's button.
        gridView.setOnItemClickListener(new ImageItemClickListener(this));
    }

    /**
     * 设置分享点击监听
     *
     * @param itemClickListener 九宫格分享项点击监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // Read at click time, so it may be set before or after shareToPlatforms.
        this.itemClickListener = itemClickListener;
    }


    /**
     * 分享项列表适配器
     */
    final class ImageAdapter extends ShareBaseAdapter {
        @Override
        public final void bindView(ViewHolder holder, Object item) {
            ShareItem shareItem = (ShareItem) item;
            holder.setImageDrawable(c_2.b_2.h, getContext().getResources().getDrawable(shareItem.getIcon()));
            holder.setText(c_2.b_2.m, shareItem.getName());
            // A new button listener on every bind keeps recycled cells pointing at the item now
            // bound.
            holder.getView(c_2.b_2.i).setOnClickListener(new ImageButtonClickListener(this, shareItem, ShareImageSDKView.this));
        }

        public ImageAdapter(Context context, List<ShareItem> items, int layoutId) {
            super(context, items, layoutId);
        }
    }
}
