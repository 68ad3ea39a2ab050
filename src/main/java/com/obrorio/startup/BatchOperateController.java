package com.obrorio.startup;

import android.view.View;

import com.obrorio.R;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.conversation.ConversationFragment;
import com.obrorio.util.AnalyticsTracker;

public final class BatchOperateController implements View.OnClickListener {

    // 单例
    private static BatchOperateController instance;

    private MainActivity activity;

    private ConversationFragment fragment;

    // 批量操作面板
    private View batchView;

    private View markReadView;

    private View deleteView;

    public static BatchOperateController getInstance() {
        if (instance == null) {
            instance = new BatchOperateController();
        }
        return instance;
    }
    
    public final void bind(ConversationFragment fragment) {
        activity = (MainActivity) fragment.getActivity();
        this.fragment = fragment;
        batchView = activity.findViewById(R.id.vgBatchOperate);
        markReadView = activity.findViewById(R.id.tvMarkRead);
        deleteView = activity.findViewById(R.id.tvBatchDelete);
        if (markReadView != null) {
            markReadView.setOnClickListener(this);
        }
        if (deleteView != null) {
            deleteView.setOnClickListener(this);
        }
    }

    public final void refresh() {
        if (fragment != null) {
            fragment.scrollToUnread();
        }
    }

    public final void showBatchMode() {
        fragment.startSelectMode();
        activity.hideTabs();
        batchView.setVisibility(View.VISIBLE);
    }

    public final void hideBatchMode() {
        fragment.exitSelectMode();
        activity.showTabs();
        batchView.setVisibility(View.GONE);
    }

    public final void setActivityBatchMode(boolean boo) {
        activity.setTabsVisible(boo);
    }

    public final void resetSelection() {
        fragment.exitSelectMode();
        fragment.hideSearchMenu();
    }

    public final void setButtonsEnabled(boolean enabled) {
        markReadView.setEnabled(enabled);
        deleteView.setEnabled(enabled);
    }

    public final boolean isTitleState() {
        return fragment.isTitleState();
    }

    public final void showTitleState() {
        fragment.hideSearchMenu();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMarkRead:
                fragment.processSelectedNumbers();
                resetSelection();
                AnalyticsTracker.inboxBatchOperateType(1);
                break;
            case R.id.tvBatchDelete:
                fragment.showBatchDeleteDialog();
                AnalyticsTracker.inboxBatchOperateType(2);
                break;
            default:
                break;
        }
    }

    public final void release() {
        activity = null;
        fragment = null;
        if (markReadView != null) {
            markReadView.setOnClickListener(null);
        }
        if (deleteView != null) {
            deleteView.setOnClickListener(null);
        }
        batchView = null;
        markReadView = null;
        deleteView = null;
    }

}
