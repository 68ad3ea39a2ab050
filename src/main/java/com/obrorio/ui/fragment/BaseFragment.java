/*
 * Base fragment that passes UI feedback (toasts, progress and loading indicators, titles) to its
 * host activity, owns an optional message handler, and reports page visits to AnalyticsTracker.
 * The host is captured in onAttach, and each feedback method, or the method it forwards to, does
 * nothing while that host is null. Page reporting pairs pageStart in onResume with pageEnd in
 * onPause under one key. The handler exists only after one of the init methods has run.
 */
package com.obrorio.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import android.support.v4.app.Fragment;

import com.obrorio.util.AnalyticsTracker;
import com.obrorio.ui.BaseActivity;

public class BaseFragment extends Fragment {
    /**
     * Set only when the attaching activity is a BaseActivity; any other activity leaves it null,
     * which makes every host-backed helper below do nothing.
     */
    private BaseActivity host;
    /**
     * Defaults to true; while false neither onResume nor onPause reports, so switching it between
     * the two can leave a pageStart without its pageEnd.
     */
    private boolean statsEnabled = true;
    /**
     * Null until initHandler or one of its three aliases runs; getHandler throws while it is null.
     */
    private FragmentHandler handler;
    /** Page name reported to the analytics; null reports the fragment itself. */
    private String pageName;

    public static boolean isTrackable() {
        return false;
    }

    public static void resetState() {

    }

    public static void markBackPressed() {
    }

    protected void handleMessage(Message msg) {
    }


    public boolean handleMenuAction(int menuId) {
        return false;
    }


    public boolean onBackPressed() {
        return false;
    }

    /**
     * A key first offered to the fragment by its activity; true consumes it. The base class
     * consumes none.
     */
    public boolean handleKeyDown(int keyCode) {
        return false;
    }

    public final boolean onKeyBack(int keyCode) {
        return handleKeyDown(keyCode);
    }

    /**
     * Unlike showProgress(String), this asks the host for its loading view with a null tip, not
     * its progress dialog, so it is undone by hideLoading rather than dismissProgress.
     */
    public void showProgress() {
        if (host != null) host.showLoading(null);
    }

    public final void showProgress(String message) {
        if (host != null) host.showProgressDialog(message);
    }

    public final void dismissProgress() {
        if (host != null) host.dismissProgressDialog();
    }

    public final void showLoadingDialog(String message) {
        showProgress(message);
    }

    public final void dismissLoadingDialog() {
        dismissProgress();
    }

    public final void showLoading(String loadingTip) {
        if (host != null) host.showLoading(loadingTip);
    }

    public void hideLoading() {
        if (host != null) host.hideLoading();
    }

    /**
     * Shows a string resource through the host's toast; showMessageRes, showToast(int),
     * showToastRes and showToastById all forward here.
     */
    public final void showMessage(int res) {
        if (host != null) host.showToastRes(res);
    }

    public final void showMessageRes(int res) {
        showMessage(res);
    }

    public final void showToast(int res) {
        showMessage(res);
    }

    public final void showToastRes(int res) {
        showMessage(res);
    }

    public final void showToastById(int res) {
        showMessage(res);
    }

    /**
     * showToast(String) and showToastText forward here, so a subclass that overrides this changes
     * all three.
     */
    public void showTip(String msg) {
        if (host != null) host.showToast(msg);
    }

    public final void showToast(String msg) {
        showTip(msg);
    }

    public final void showToastText(String msg) {
        showTip(msg);
    }

    public final void setActivityTitle(String title) {
        if (host != null) host.setTitle(title);
    }

    public final void setTitle(String title) {
        setActivityTitle(title);
    }

    /**
     * Names the page for the analytics from the next resume on.
     */
    public final void setYouMengTitle(String title) {
        this.pageName = title;
    }

    /**
     * Passing true stops reporting; doing so while resumed also suppresses the matching pageEnd.
     */
    protected final void disableStats(boolean disable) {
        this.statsEnabled = !disable;
    }

    public final void showDialog(String msg) {
        if (host != null) host.showProgressDialog(msg);
    }

    protected final void initHandler() {
        this.handler = new FragmentHandler(this);
    }

    protected final void initialize() {
        initHandler();
    }

    protected final void initFragment() {
        initHandler();
    }

    protected final void initState() {
        initHandler();
    }

    /**
     * Drops the messages still queued for the handler.
     */
    protected final void release() {
        // A null token makes removeCallbacksAndMessages drop every pending callback and message,
        // whatever token they were posted with.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    public final BaseActivity getHostActivity() {
        return host;
    }

    public final Context getHostContext() {
        return getActivity();
    }

    public final Context getAppContext() {
        // getActivity() is null while the fragment is not attached, so this must only be called
        // between onAttach and onDetach.
        return getActivity().getApplicationContext();
    }

    public final Handler getHandler() {
        // Fails at once when no init method has run, rather than handing out null.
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
        // Uses the same key rule as onResume; if setYouMengTitle changes pageName while resumed,
        // the start and end are reported under different keys.
        if (statsEnabled) AnalyticsTracker.pageEnd(pageName != null ? pageName : this);
    }

    @Override
    public void onResume() {
    	super.onResume();
        if (statsEnabled) AnalyticsTracker.pageStart(pageName != null ? pageName : this);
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
