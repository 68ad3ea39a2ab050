package com.obrorio.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrorio.R;

/**
 * In-activity toast: a text view added to the activity's content near the bottom, shown one at a
 * time by {@link ViewQueueHandler}. The third argument of the factories is a style: the default
 * style shows for 2 seconds, {@link #TYPE_ERROR} shows on a red background for 3 seconds.
 */
public final class ToastUtil {

    /** 默认样式（短时显示） */
    public static final int DEFAULT_STYLE = 0;
    public static final int DEFAULT_DURATION = DEFAULT_STYLE;
    public static final int DURATION_SHORT = DEFAULT_STYLE;
    public static final int LENGTH_SHORT = DEFAULT_STYLE;
    public static final int defaultLength = DEFAULT_STYLE;
    public static final int duration = DEFAULT_STYLE;
    public static final int type = DEFAULT_STYLE;

    /** 错误样式（红色背景，显示时间较长） */
    public static final int TYPE_ERROR = 1;

    private static final int SHORT_DURATION_MS = 2000;
    private static final int ERROR_DURATION_MS = 3000;

    private final Activity activity;
    private final CharSequence text;
    private final int style;
    private View view;
    private FrameLayout.LayoutParams layoutParams;

    private ToastUtil(Activity activity, CharSequence text, int style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
    }

    public static ToastUtil makeText(Activity activity, CharSequence text, int style) {
        return new ToastUtil(activity, text, style);
    }

    public static ToastUtil makeText(Activity activity, int resId, int style) {
        return makeText(activity, activity.getResources().getText(resId), style);
    }

    public static ToastUtil makeToast(Activity activity, CharSequence text, int style) {
        return makeText(activity, text, style);
    }

    public static ToastUtil makeToast(Activity activity, int resId, int style) {
        return makeText(activity, resId, style);
    }

    /**
     * 错误提示（调用方传入 TYPE_ERROR）
     */
    public static ToastUtil showError(Activity activity, String text, int style) {
        return makeText(activity, text, style);
    }

    /**
     * 取消所有排队和正在显示的提示
     */
    public static void cancel() {
        ViewQueueHandler.getInstance().clear();
    }

    public static void cancelAll() {
        ViewQueueHandler.getInstance().clear();
    }

    /**
     * Queues this toast; it shows after the ones queued before it. A finishing activity shows
     * nothing.
     */
    public final void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewQueueHandler.getInstance().enqueue(this);
    }

    final Activity getActivity() {
        return activity;
    }

    final View getView() {
        if (view == null) {
            TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.view_toast_util, null);
            textView.setText(text);
            if (style == TYPE_ERROR) {
                textView.setBackgroundResource(R.drawable.bg_toast_error);
            }
            view = textView;
        }
        return view;
    }

    final ViewGroup.LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    final int getDuration() {
        return style == TYPE_ERROR ? ERROR_DURATION_MS : SHORT_DURATION_MS;
    }

    /**
     * Showing means the view is in the activity's content.
     */
    final boolean isShowing() {
        return activity != null && view != null && view.getParent() != null;
    }

    /**
     * Each toast builds its own view, so the view is always removed when hidden.
     */
    final boolean isRemoveOnHide() {
        return true;
    }
}
