package com.obrorio.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragment;
import com.obrorio.util.PageStats;
import com.obrorio.ui.BaseActivity;

public class BaseFragment extends SherlockFragment {
    private BaseActivity host;
    /**
     * Read on every resume and pause; turning it off between the two leaves a pageStart without
     * its matching pageEnd.
     */
    private boolean statsEnabled = true;
    private FragmentHandler handler;

    public static boolean isTrackable() {
        return false;
    }

    public static void resetState() {

    }

    protected void handleMessage(Message msg) {
    }


    /**
     * The base class handles no menu item and reports false; subclasses that act on menuId
     * override this.
     */
    public boolean handleMenuAction(int menuId) {
        return false;
    }


    public boolean onBackPressed() {
        return false;
    }

    public void showProgress() {
        if (host != null) host.showProgress();
    }

    public final void showMessage(int res) {
        if (host != null) host.showMessage(res);
    }

    public void showTip(String msg) {
        if (host != null) host.showTip(msg);
    }

    public final void setActivityTitle(String title) {
        if (host != null) host.setTitle(title);
    }

    protected final void disableStats(boolean disable) {
        this.statsEnabled = false;
    }

    public final void showDialog(String msg) {
        if (host != null) host.showDialog(msg);
    }

    /**
     * Must run before getHandler, which throws IllegalArgumentException while handler is still
     * null.
     */
    protected final void initHandler() {
        this.handler = new FragmentHandler(this);
    }


    public final BaseActivity getHost() {
        return host;
    }

    public final Handler getHandler() {
        if (handler == null) throw new IllegalArgumentException("handler 没有初始化");
        return handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        // Any other activity leaves host null, and showProgress, showMessage, showTip,
        // setActivityTitle and showDialog then do nothing.
        if (activity instanceof BaseActivity) this.host = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }

    @Override
    public void onDetach() {
    	super.onDetach();
    }

    @Override
    public void onPause() {
    	super.onPause();
        if (statsEnabled) PageStats.pageEnd(this);
    }

    @Override
    public void onResume() {
    	super.onResume();
        if (statsEnabled) PageStats.pageStart(this);
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    public void onStop() {
    	super.onStop();
    }
}
