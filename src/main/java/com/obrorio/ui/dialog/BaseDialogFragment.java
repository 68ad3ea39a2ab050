package com.obrorio.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.jaldedor.log.AppLogger;
import com.jaldedor.share.ShareHelper;
import com.jaldedor.share.ShareImageSDKView;
import com.jaldedor.share.ShareMusicSDKView;
import com.jaldedor.share.dialog.ShareDialog;
import com.jaldedor.share.model.ShareContent;
import com.obrorio.R;
import com.obrorio.ui.WebActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * 通用对话框集合：提示、权限、呼叫转移、绑定限制与分享对话框
 */
public final class BaseDialogFragment {

    private BaseDialogFragment() {
    }

    /**
     * 应用内常用对话框
     */
    public static final class DialogHelper {

        /**
         * Made by init with the hosting activity; share uses it, or makes its own when init has
         * not run.
         */
        private static ShareHelper shareHelper;

        private DialogHelper() {
        }

        /**
         * 初始化分享组件（需要Activity）
         */
        public static void init(Activity activity) {
            shareHelper = new ShareHelper(activity);
        }

        /**
         * 无权限提示，确定后执行action
         */
        public static void showPermissionDialog(Context context, int messageId, OnActionCallback action) {
            new CustomDialog.Builder(context)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(messageId)
                    .setPositiveButton(R.string.button_go_to_order, new ConfirmClickListener(action))
                    .setNegativeButton(R.string.dialog_negative, new DialogDismissListener())
                    .create().show();
        }

        public static void showNoPermissionDialog(Activity activity, int messageId, OnActionCallback action) {
            showPermissionDialog(activity, messageId, action);
        }

        /**
         * 没有自定义应答语权限，确定后打开业务管理
         */
        public static void showNoPermissionDialog(Context context) {
            new CustomDialog.Builder(context)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(R.string.content_dialog_no_custom_greeting_permission)
                    .setPositiveButton(R.string.button_go_to_order, new OpenBusinessManageClickListener(context))
                    .setNegativeButton(R.string.dialog_negative, new DismissClickListener())
                    .create().show();
        }

        /**
         * 呼叫转移未开启，确定后打开呼叫转移设置
         */
        public static void showCallForwardDisabledDialog(Context context) {
            new CustomDialog.Builder(context)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(R.string.content_dialog_call_forward_disabled)
                    .setPositiveButton(R.string.button_go_to_setting, new CallForwardClickListener(context))
                    .setNegativeButton(R.string.dialog_negative, new DismissClickListener2())
                    .create().show();
        }

        public static void showCallForwardDialog(Activity activity) {
            new CustomDialog.Builder(activity)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(R.string.content_dialog_open_call_forward)
                    .setPositiveButton(R.string.button_go_to_setting, new CallForwardOnClickListener(activity))
                    .setNegativeButton(R.string.dialog_negative, new DismissClickListener3())
                    .create().show();
        }

        public static void showDialog(Activity activity, int messageId, OnActionCallback action) {
            new CustomDialog.Builder(activity)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(messageId)
                    .setPositiveButton(R.string.dialog_positive, new ConfirmClickListener(action))
                    .setNegativeButton(R.string.dialog_negative, new DismissClickListener4())
                    .create().show();
        }

        public static void showPromptDialog(Activity activity, int messageId, OnActionCallback action) {
            new CustomDialog.Builder(activity)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(messageId)
                    .setPositiveButton(R.string.button_go_to_order, new ConfirmClickListener(action))
                    .setNegativeButton(R.string.dialog_negative, new DismissClickListener5())
                    .create().show();
        }

        /**
         * 绑定联系人应答语的数量限制：体验用户（3条）或普通用户（不可绑定），确定后打开业务管理
         */
        public static void showLimitDialog(Context context, boolean experienceUser) {
            new CustomDialog.Builder(context)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(experienceUser ? R.string.content_dialog_bind_limit_experience
                            : R.string.content_dialog_bind_limit_normal)
                    .setPositiveButton(R.string.button_go_to_order, new OpenBusinessManageSecondListener(context))
                    .setNegativeButton(R.string.dialog_negative, new DismissOnlyListener())
                    .create().show();
        }

        /**
         * 订购用户已绑定10条，确定后打开我的应答语
         */
        public static void showOrderedLimitDialog(Context context) {
            new CustomDialog.Builder(context)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(R.string.content_dialog_bind_limit_ordered)
                    .setPositiveButton(R.string.dialog_positive, new OpenGreetingClickListener(context))
                    .setNegativeButton(R.string.dialog_negative, new DismissQuietListener())
                    .create().show();
        }

        /**
         * 情景模式开启了应答语但服务器转移来电全部关闭
         */
        public static void showEnableDialog(Activity activity) {
            new CustomDialog.Builder(activity)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(R.string.content_dialog_enable_call_forward)
                    .setPositiveButton(R.string.button_go_to_setting, new ConfirmClickListener(new OpenCallForwardAction(activity)))
                    .setNegativeButton(R.string.dialog_negative, new DismissListener())
                    .create().show();
        }

        /**
         * 未接来电类情景模式需要开启“无法接通”转移
         */
        public static void showMissedCallDialog(Activity activity) {
            new CustomDialog.Builder(activity)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(R.string.content_dialog_enable_missed_call_forward)
                    .setPositiveButton(R.string.button_go_to_setting, new ConfirmClickListener(new OpenCallForwardAction(activity)))
                    .setNegativeButton(R.string.dialog_negative, new DismissListener())
                    .create().show();
        }

        /**
         * 应答语分享页地址 (inferred: the web pages of the app's server under /h/)
         */
        public static String getShareUrl(String fileId) {
            return WebActivity.fallbackBaseUrl + "/h/share.html?fileid=" + fileId;
        }

        /**
         * The web page hands the greeting's file id; the link shared is its share page.
         */
        public static String parseShareFormat(String fileId) {
            return getShareUrl(fileId);
        }

        /**
         * 分享应答语（音乐）：title 标题，targetUrl 分享页，mediaUrl 音频地址
         */
        public static Dialog createShareDialog(Context context, String title, String targetUrl, String mediaUrl) {
            Dialog dialog = createBottomDialog(context);
            ShareMusicSDKView shareView = new ShareMusicSDKView(context);
            shareView.shareMusic(mediaUrl, title, context.getString(R.string.content_share_greeting), targetUrl,
                    R.drawable.ic_launcher);
            shareView.setOnItemClickListener(new ShareDismissListener(dialog));
            dialog.setContentView(shareView);
            return dialog;
        }

        /**
         * 分享网页：标题、内容、图片地址、链接
         */
        public static Dialog createShareDialog(Context context, String title, String content, String imageUrl, String url) {
            return createShareDialog(context, title, content, imageUrl, url, null);
        }

        /**
         * callback runs when a platform is picked, before the share is posted; the dialog then
         * closes.
         */
        public static Dialog createShareDialog(Context context, String title, String content, String imageUrl,
                                               String url, SelectionCallback callback) {
            Dialog dialog = createBottomDialog(context);
            ShareImageSDKView shareView = new ShareImageSDKView(context);
            shareView.shareToPlatforms(imageUrl, title, content, url);
            shareView.setOnItemClickListener(new ItemClickListener(callback, dialog));
            dialog.setContentView(shareView);
            return dialog;
        }

        /**
         * 分享对话框（各平台+复制链接）
         */
        public static Dialog create(Context context, String title, String content, String imageUrl, String url) {
            ShareDialog dialog = new ShareDialog(context, 0);
            dialog.setContent(new ShareContent(title, content, url, imageUrl));
            return dialog;
        }

        public static void showShareDialog(Activity activity, String title, String content, String imageUrl, String url) {
            create(activity, title, content, imageUrl, url).show();
        }

        public static void showShareDialog(Activity activity, SHARE_MEDIA platform) {
            share(activity, platform);
        }

        /**
         * 直接分享本应用到指定平台
         */
        public static void share(Context context, SHARE_MEDIA platform) {
            if (shareHelper == null) {
                shareHelper = new ShareHelper(context);
            }
            String text = context.getString(R.string.content_share_to_other_app);
            String url = context.getString(R.string.content_share_to_url);
            BaseShareContent shareContent = ShareHelper.createContent(platform, new UMImage(context, R.drawable.ic_launcher));
            shareContent.setTitle(context.getString(R.string.app_name));
            shareContent.setShareContent(platform == SHARE_MEDIA.SINA ? text + " " + url : text);
            shareContent.setTargetUrl(url);
            AppLogger.info("share " + platform);
            shareHelper.shareMedia(context, shareContent, platform);
        }

        private static Dialog createBottomDialog(Context context) {
            Dialog dialog = new Dialog(context, R.style.BaseTheme_Dialog_Invite);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }

    /**
     * 系统权限相关对话框
     */
    public static final class Dialogs {

        private Dialogs() {
        }

        /**
         * 录音权限被拒绝
         */
        public static void showPermissionDenied(Activity activity) {
            new CustomDialog.Builder(activity)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessageRes(R.string.content_dialog_record_permission_denied)
                    .setPositiveButton(R.string.button_confirm, new DismissClickListener())
                    .create().show();
        }
    }
}
