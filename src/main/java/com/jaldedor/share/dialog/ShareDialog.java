/*
 * Builds a full-width share sheet pinned to the bottom of the screen, holding a two-page pager
 * with an indicator. Page one is a grid of six fixed platform items whose taps go to
 * PlatformItemClickListener. Page two is a ShareLocalView inflated from the activity. setContent
 * must be called before the user taps a platform, since the click handlers read the content and
 * the second page's text and URL come from it. On dismiss, the stored context is cleared.
 */
package com.jaldedor.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldedor.share.ShareHelper;
import com.jaldedor.share.ShareLocalView;
import com.jaldedor.share.adapter.PlatformAdapter;
import com.jaldedor.share.model.ShareContent;
import com.jaldedor.share.model.SharePlatformItem;
import com.jaldedor.share.widget.CirclePageIndicator;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrorio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet holding a two-page pager. The first page is the platform grid and the second the
 * phone's own apps that share text (ShareLocalView).
 */
public final class ShareDialog extends Dialog
{
    // 上下文
    Context context;
    // 分享内容
    ShareContent content;
    // 取消
    private TextView cancelView;
    // 两个页面
    private ViewPager pager;
    // 页码指示
    private CirclePageIndicator indicator;

    /**
     * Shared with PlatformItemClickListener, which sends all SDK shares through it.
     */
    ShareHelper helper;
    // 第二页：手机上可分享文本的应用
    private ShareLocalView localView;

    /**
     * 创建
     */
    public ShareDialog(Context context, int flag)
    {
        super(context, R.style.BaseTheme_Dialog_Invite);
        this.context = context;
        setContentView(R.layout.dialog_share);
        // Bottom gravity plus the MATCH_PARENT width below make the dialog a full-width sheet at
        // the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        findViewById(R.id.layout_share);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        pager = (ViewPager)findViewById(R.id.pager);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);

        List<View> pagerList = new ArrayList<>();

        // The list order is the grid order, and the same list instance goes to both the adapter
        // and the click listener so positions line up.
        List<SharePlatformItem> items = new ArrayList<>();

        items.add(new SharePlatformItem("微信", R.drawable.ic_share_wechat, SHARE_MEDIA.WEIXIN));
        items.add(new SharePlatformItem("朋友圈", R.drawable.ic_share_moments, SHARE_MEDIA.WEIXIN_CIRCLE));
        items.add(new SharePlatformItem("QQ", R.drawable.ic_share_qq, SHARE_MEDIA.QQ));
        items.add(new SharePlatformItem("QQ空间", R.drawable.ic_share_qzone, SHARE_MEDIA.QZONE));
        items.add(new SharePlatformItem("新浪微博", R.drawable.ic_share_weibo, SHARE_MEDIA.SINA));
        // The null platform marks the copy item, which PlatformItemClickListener recognises by its
        // label.
        items.add(new SharePlatformItem("复制", R.drawable.ic_share_copy, null));

        View shareFirstView = LayoutInflater.from(getContext()).inflate(R.layout.share_page_platforms, null);

        GridView shareGridView = (GridView)shareFirstView.findViewById(R.id.grid_share);

        PlatformAdapter adapter = new PlatformAdapter(items);

        shareGridView.setAdapter(adapter);
        // Same list as the adapter above, so the tapped position indexes the right item.
        shareGridView.setOnItemClickListener(new PlatformItemClickListener(ShareDialog.this, items));

        // Page 0 is the platform grid and page 1 the local view.
        pagerList.add(shareFirstView);
        // Inflated with the activity itself: the local view's adapter builds a ShareHelper, which
        // needs an Activity, and the dialog's own context is only a theme wrapper around it.
        localView = (ShareLocalView) LayoutInflater.from(context).inflate(R.layout.share_page_more, null);
        pagerList.add(localView);

        // Each page view was built once here and is only added to and removed from the pager,
        // never rebuilt.
        pager.setAdapter(new SharePagerAdapter(ShareDialog.this, pagerList));
        indicator.setViewPager(pager);
        // 注册监听
        cancelView.setOnClickListener(new DismissClickListener(ShareDialog.this));

        // Clears the stored context when the dialog closes; later code that reads context after a
        // dismiss will see null.
        setOnDismissListener(new DismissListener(this));

        // Built with the activity context; the dialog's own context is only a themed wrapper
        // around it.
        helper = new ShareHelper(context);
    }

    /**
     * 设置分享内容
     * 
     * @param content
     */
    public final void setContent(ShareContent content)
    {
        // The content must be non-null; its text and URL are copied into the second page at once,
        // while the grid reads this field only when a cell is tapped.
        this.content = content;
        localView.setContent(content.getText());
        localView.setTargetUrl(content.getUrl());
    }
}
