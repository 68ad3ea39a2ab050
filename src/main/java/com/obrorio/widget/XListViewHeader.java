package com.obrorio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrorio.R;

/**
 * Pull-to-refresh header of {@link XListView}. Its visible height is the height of an outer
 * container whose content sits at the bottom, so a partly pulled header shows the lower part of
 * the content. States: 0 pull, 1 release to refresh, 2 refreshing.
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout container;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView hintView;
    private int state = STATE_NORMAL;
    /**
     * When false the hint, arrow and progress are left as the list's owner set them; pulling
     * still moves the header.
     */
    private boolean canRefresh = true;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Starts with a visible height of 0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);

        arrowView = (ImageView) findViewById(R.id.ivRefresh);
        progressBar = (ProgressBar) findViewById(R.id.pbRefresh);
        hintView = (TextView) findViewById(R.id.tvRefresh);
    }

    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        if (canRefresh) {
            switch (state) {
                case STATE_NORMAL:
                    arrowView.setImageResource(R.drawable.xlistview_arrow);
                    arrowView.setRotation(0);
                    arrowView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    hintView.setText(R.string.xlistview_header_hint_normal);
                    break;
                case STATE_READY:
                    arrowView.setImageResource(R.drawable.xlistview_arrow);
                    arrowView.setRotation(180);
                    arrowView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    hintView.setText(R.string.xlistview_header_hint_ready);
                    break;
                case STATE_REFRESHING:
                    arrowView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    hintView.setText(R.string.xlistview_header_hint_loading);
                    break;
                default:
                    break;
            }
        }
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }
}
