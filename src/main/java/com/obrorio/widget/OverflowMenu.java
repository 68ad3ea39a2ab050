/*
 * Builds the overflow popup for MainActivity with four entries: a province activity page,
 * settings, help and feedback, and sharing. The constructor inflates the layout, sizes and styles
 * the popup, and routes every entry's click to onClick. onClick dismisses the popup before opening
 * the chosen screen. show reveals the unread marker when the activity_need_update preference is
 * true, places the popup at the top-right of the content view and dims the activity window to 0.9
 * alpha. PopupDismissListener receives this popup on dismiss, and resetWindowAlpha exposes the
 * private alpha setter to the package.
 */
package com.obrorio.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.b_2;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.h5.H5Activity;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.SettingActivity;
import com.obrorio.ui.WebActivity;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.util.AnalyticsTracker;

/**
 * 自定义Menu
 */
public final class OverflowMenu extends PopupWindow implements View.OnClickListener {

    /**
     * Supplies the preferences, strings and the window whose alpha is changed, and starts every
     * target screen.
     */
    private MainActivity activity;
    private LinearLayout activityContainer;
    private LinearLayout settingContainer;
    private LinearLayout feedbackContainer;
    private LinearLayout shareContainer;
    /**
     * Shown only when activity_need_update is true at show time; it is hidden with INVISIBLE, so
     * it keeps its layout space.
     */
    private ImageView unreadTips;
    /**
     * Shows the user's province when one is known; otherwise the layout's own text stays.
     */
    private TextView actRoomText;

    public OverflowMenu(Context context) {
        super(context);
        // Clicks call clearUpdateBadge and startActivityForResult on MainActivity, so any other
        // context throws immediately.
        if (!(context instanceof MainActivity)) {
            throw new ClassCastException("The context must be the MainActivity");
        }
        this.activity = (MainActivity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_overflow_popwindow, null);
        activityContainer = (LinearLayout) view.findViewById(R.id.ll_container_activity);
        settingContainer = (LinearLayout) view.findViewById(R.id.ll_container_setting);
        feedbackContainer = (LinearLayout) view.findViewById(R.id.ll_container_feedback);
        shareContainer = (LinearLayout) view.findViewById(R.id.vgShare);
        unreadTips = (ImageView) view.findViewById(R.id.iv_unread_tips);
        actRoomText = (TextView) view.findViewById(R.id.tv_act_room);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(b_2.a(context, 140));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.MoreMenu);
        setBackgroundDrawable(new BitmapDrawable());// 给pop window添加一个空的背景，点击其他模块自动取消
        if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserProvince())) {
            actRoomText.setText(UserInfoManager.getInstance().getUserProvince());
        } 

        activityContainer.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
        feedbackContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);

        // The dismiss listener is built with this popup so it can act on it when the popup closes.
        setOnDismissListener(new PopupDismissListener(this));
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {

        case R.id.ll_container_activity:
            // Clears the marker on screen and in the "activity_need_update" preference. commit()
            // writes synchronously, so the value is stored before clearUpdateBadge runs.
            setUnreadTipsVisible(false);
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("activity_need_update", false).commit();
            activity.clearUpdateBadge();
            dismiss();

            // 封装成H5页面打开
            String title = UserInfoManager.getInstance().getUserProvince();
            // An empty province falls back to the prefecture title string, and an empty province
            // URL falls back to WebActivity.jsVertUrl, so H5Activity still gets a title and an
            // address.
            if (TextUtils.isEmpty(title)) {
                title = activity.getString(R.string.title_activity_prefecture);
            }
            String url = UserInfoManager.getInstance().getUserProvinceUrl();
            if(TextUtils.isEmpty(url)){
                url = WebActivity.jsVertUrl;
            }
            H5Activity.start(activity, url, title);
            // Analytics receives the raw province, which can be empty even when the fallback title
            // was shown.
            AnalyticsTracker.provinceActivityPrefecture(UserInfoManager.getInstance()
                    .getUserProvince());
            break;

        // 设置
        case R.id.ll_container_setting:
            dismiss();
            // Started with request code 0, so the settings result returns to MainActivity's
            // onActivityResult.
            activity.startActivityForResult(new Intent(activity, SettingActivity.class), 0);
            break;

        // 帮助与反馈
        case R.id.ll_container_feedback:
            dismiss();
            Intent intent = WebActivity.createHelpIntent(activity);
            activity.startActivity(intent);
            break;

        case R.id.vgShare:
            dismiss();
            String shareContentText = activity.getString(R.string.content_share_to_other_app);
            String shareUrl = activity.getString(R.string.content_share_to_url);
            // The share dialog takes the app name as its title, plus the share text and URL
            // resources.
            BaseDialogFragment.DialogHelper.showShareDialog(activity, activity.getString(R.string.app_name), shareContentText, null,
                    shareUrl);
            AnalyticsTracker.reportEvent(AnalyticsTracker.shareMenu);
            break;

        default:
            break;
        }
    }

    /**
     * The parameter is a boxed Boolean, so a null argument would throw when it is unboxed; the
     * callers shown pass literals.
     */
    private void setUnreadTipsVisible(Boolean visible) {
        if (visible) {
            unreadTips.setVisibility(View.VISIBLE);
        } else {
            unreadTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Can only turn the marker on. A marker cleared by a click stays hidden on this popup until a
     * later show finds the preference true again.
     */
    public final void show() {
        boolean activity_need_update = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("activity_need_update", false);
        if (activity_need_update) {
            setUnreadTipsVisible(true);
        }
        // Anchored at the top-right of the content view. The x offset is 8dp converted with the
        // display density, and the y offset is b_2.a applied to 56 + 32.
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.TOP | Gravity.RIGHT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity
                        .getResources().getDisplayMetrics()), b_2.a(activity,
                        56 + 32));

        // Dims the whole activity window while the popup is showing.
        setWindowAlpha(0.9f);
    }

    /**
     * Static entry point so classes in this package can reach the private setWindowAlpha.
     */
    static void resetWindowAlpha(OverflowMenu popup, float alpha) {
        popup.setWindowAlpha(alpha);
    }

    /**
     * Reads the window attributes, changes alpha and writes them back, since changing the copy
     * alone has no effect until setAttributes.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

}
