/*
 * Handles a tap on one app from the list of phone apps that share text. The tapped ResolveInfo's
 * activity class name chooses the path. Four known activities are routed through the adapter's
 * ShareHelper as SINA, WEIXIN, QQ or WEIXIN_CIRCLE content, built from the owning view's text, its
 * target URL and the launcher icon. Any other activity gets a plain-text SEND intent aimed
 * straight at it. Text and URL are read from the view at click time, so they reflect whatever was
 * last set on it.
 */
package com.jaldedor.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.obrorio.R;

/**
 * 分享到目标的点击事件
 */
final class ShareTargetClickListener implements View.OnClickListener
{
    /**
     * The owning list adapter, which supplies the Context, the ShareHelper and, through its view
     * field, the share text and target URL.
     */
    private ShareLocalView.AppAdapter callback;
    /**
     * The entry for the app this listener's row stands for; its activity's package and class name
     * drive both the routing and the explicit intent.
     */
    private ResolveInfo resolveInfo;

    ShareTargetClickListener(ShareLocalView.AppAdapter callback, ResolveInfo resolveInfo)
    {
        this.callback = callback;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public final void onClick(View arg0)
    {
        AppLogger.info("packageName:" + resolveInfo.activityInfo.packageName + "\n activityName:" + resolveInfo.activityInfo.name);
        // Matching is on the exact activity class name only, so an app whose share activity has
        // any other name falls through to the default branch.
        switch (resolveInfo.activityInfo.name)
        {
        case "com.sina.weibo.ComposerDispatchActivity":
        {
            AppLogger.info("shareBySdk platform==" + SHARE_MEDIA.SINA);
            SinaShareContent content = new SinaShareContent();
            //设置分享内容， 并且设置分享内容链接点击跳转的目的地址
            content.setTargetUrl(callback.view.targetUrl);
            //设置分享内容
            content.setTitle("语音信箱");
            // Unlike the other three SDK cases, the SINA text also carries the URL, appended with
            // no separator: content "A" and URL "B" give "AB".
            content.setShareContent(this.callback.view.content + this.callback.view.targetUrl);
            //设置分享图片
            content.setShareImage(new UMImage(this.callback.context, R.drawable.ic_launcher));
            callback.helper.shareMedia(this.callback.context, content, SHARE_MEDIA.SINA);
            break;
        }
        case "com.tencent.mm.ui.tools.ShareImgUI":
        {
            AppLogger.info("shareBySdk platform==" + SHARE_MEDIA.WEIXIN);
            // 微信分享
            WeiXinShareContent content = new WeiXinShareContent();
            //设置分享内容， 并且设置分享内容链接点击跳转的目的地址
            content.setTargetUrl(callback.view.targetUrl);
            //设置分享内容
            content.setTitle("语音信箱");
            // The URL reaches WEIXIN only through setTargetUrl above, not through the text.
            content.setShareContent(this.callback.view.content);
            //设置分享图片
            content.setShareImage(new UMImage(this.callback.context, R.drawable.ic_launcher));
            callback.helper.shareMedia(this.callback.context, content, SHARE_MEDIA.WEIXIN);
            break;
        }
        case "com.tencent.mobileqq.activity.JumpActivity":
        {
            AppLogger.info("shareBySdk platform==" + SHARE_MEDIA.QQ);
            // QQ分享
            QQShareContent content = new QQShareContent();
            //设置分享内容， 并且设置分享内容链接点击跳转的目的地址
            content.setTargetUrl(callback.view.targetUrl);
            //设置分享内容
            content.setTitle("语音信箱");
            content.setShareContent(this.callback.view.content);
            //设置分享图片
            content.setShareImage(new UMImage(this.callback.context, R.drawable.ic_launcher));
            callback.helper.shareMedia(this.callback.context, content, SHARE_MEDIA.QQ);
            break;
        }
        case "com.tencent.mm.ui.tools.PengYouQuan":
        {
            AppLogger.info("shareBySdk platform==" + SHARE_MEDIA.WEIXIN_CIRCLE);
            // 微信朋友圈分享
            CircleShareContent content = new CircleShareContent();
            //设置分享内容， 并且设置分享内容链接点击跳转的目的地址
            content.setTargetUrl(callback.view.targetUrl);
            //设置分享内容
            content.setTitle("语音信箱");
            content.setShareContent(this.callback.view.content);
            //设置分享图片
            content.setShareImage(new UMImage(this.callback.context, R.drawable.ic_launcher));
            callback.helper.shareMedia(this.callback.context, content, SHARE_MEDIA.WEIXIN_CIRCLE);
            break;
        }
        default:
        {
            // The context comes from the view itself here, whereas the SDK branches use the
            // adapter's context.
            Context context = callback.view.getContext();

            // Sends the same text-plus-URL string as the SINA case, as the EXTRA_TEXT of a SEND
            // intent.
            Intent intent = new Intent("android.intent.action.SEND");

            intent.setType("text/plain");

            ResolveInfo info = resolveInfo;

            // Naming the exact listed activity makes the intent explicit, so no chooser appears;
            // setPackage below repeats the same package.
            intent.setClassName(info.activityInfo.packageName,
                    info.activityInfo.name);

            intent.putExtra("android.intent.extra.TEXT", this.callback.view.content
                    + this.callback.view.targetUrl);

            intent.setPackage(info.activityInfo.packageName);
            context.startActivity(intent);
            break;
        }
        }
    }
}
