/*
 * Share grid listing installed apps that accept plain-text ACTION_SEND intents, with one extra
 * entry appended for the moments target. initView builds the four-column grid and binds an
 * AppAdapter when the app list is not null. AppAdapter gives each cell a ShareTargetClickListener.
 * content and targetUrl are package-private fields filled through their setters, so code in this
 * package can read them.
 */
package com.jaldedor.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import com.obrorio.R;

import common.adapter.ViewHolder;

import java.util.List;

/**
 * 分享九宫格控件
 */
public class ShareLocalView extends FrameLayout {

    private GridView gridView;
    private AdapterView.OnItemClickListener listener;
    String content;
    String targetUrl;

    public ShareLocalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ShareLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareLocalView(Context context) {
        super(context);
        initView();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTargetUrl(String taskId) {
        this.targetUrl = taskId;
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
        // The check passes whenever the query returns a list, because getAllSystemShareInfo always
        // appends one entry before testing for empty; the query runs twice, once here and once for
        // the adapter.
        if (getAllSystemShareInfo() != null) {
            AppAdapter adapter = new AppAdapter(getContext(), getAllSystemShareInfo(), R.layout.item_share_target);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new LocalItemClickListener(this));
        }
    }

    /**
     * 获取所有可分享文本的应用，并附加朋友圈项
     */
    public List<ResolveInfo> getAllSystemShareInfo() {
        PackageManager packageManager = getContext().getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
        // implicit intents need.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A synthetic entry: only activityInfo.name is set, with no package or application info,
        // so bindView must not load its icon or label from the package manager.
        ResolveInfo info = new ResolveInfo();
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.name = "com.tencent.mm.ui.tools.PengYouQuan";
        info.activityInfo = activityInfo;
        resolveInfos.add(info);
        return resolveInfos.isEmpty() ? null : resolveInfos;
    }

    /**
     * 设置分享点击监听
     *
     * @param listener 九宫格分享项点击监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 分享项列表适配器
     */
    final class AppAdapter extends ShareBaseAdapter {
        /**
         * Alias of the outer view, kept on the adapter.
         */
        final ShareLocalView view = ShareLocalView.this;

        @Override
        public final void bindView(ViewHolder holder, final Object o) {
            final ResolveInfo info = (ResolveInfo) o;
            // Real apps take their icon and label from the package manager. The synthetic entry,
            // matched by its activity name, uses a bundled drawable and a fixed label instead.
            if (!"com.tencent.mm.ui.tools.PengYouQuan".equals(info.activityInfo.name)) {
                holder.setImageDrawable(R.id.iv_share, info.loadIcon(getContext().getPackageManager()));
                holder.setText(R.id.tv_share, info.loadLabel(getContext().getPackageManager()).toString());
            } else {
                holder.setImageDrawable(R.id.iv_share, getContext().getResources().getDrawable(R.drawable.ic_share_moments));
                holder.setText(R.id.tv_share, "朋友圈");
            }
            // Each cell's layout_item gets a ShareTargetClickListener holding this adapter and the
            // entry.
            holder.getView(R.id.layout_item).setOnClickListener(new ShareTargetClickListener(this,info));
        }

        public AppAdapter(Context context, List<ResolveInfo> items, int layoutId) {
            super(context, items, layoutId);
        }
    }
}
