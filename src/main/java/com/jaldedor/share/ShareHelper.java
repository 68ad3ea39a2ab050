/*
 * Wraps the UMeng social service used to post shares. The constructor fetches the service, turns
 * off the SDK toasts, and registers two UMWXHandler instances plus the QZoneSsoHandler and
 * UMQQSsoHandler. shareMedia posts a ready media object as it is. The deprecated shareMusic builds
 * a UMusic and wraps it in a platform-specific content object first. Both set the media on the
 * single service and then call postShare, so the media must be set before posting.
 */
package com.jaldedor.share;

import android.app.Activity;
import android.content.Context;

import com.jaldedor.log.AppLogger;
import com.jaldedor.share.model.MusicShareItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * UMeng分享工具类
 */
public final class ShareHelper {

    private UMSocialService socialService;

    public ShareHelper(Context context) {
        //获取UMeng分享API
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 关闭默认消息提示。
        SocializeConfig mSocializeConfig = SocializeConfig.getSocializeConfig();
        mSocializeConfig.closeToast();
        //设置微信分享handle
        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        // Registers the same credentials a second time; only this handler has setToCircle(true),
        // which gives separate handlers for the plain target and the circle target.
        UMWXHandler wxHandler2 = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler2.setToCircle(true);
        wxHandler2.addToSocialSDK();
        //设置QQ分享handle
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.setActivity((Activity) context);
        qZoneSsoHandler.addToSocialSDK();
        UMQQSsoHandler umqqSsoHandler = new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        umqqSsoHandler.setActivity((Activity) context);
        umqqSsoHandler.addToSocialSDK();
    }

    @Deprecated
    public final void shareMusic(Context context, MusicShareItem shareData) {
        UMusic umusic = new UMusic(shareData.getUrl());
        umusic.setTargetUrl(shareData.getTargetUrl());
        umusic.setAuthor("语音信箱");
        umusic.setTitle(shareData.getTitle());
        umusic.setThumb(shareData.getThumb());
        AppLogger.info("music "+umusic);
        SHARE_MEDIA platform = shareData.getPlatform();
        // For WEIXIN_CIRCLE the UMusic goes in at construction and again through setShareMedia,
        // and the content text stays separate from the URL.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            BaseShareContent content = createContent(platform, umusic);
            content.setShareContent(shareData.getContent());
            content.setTitle(shareData.getTitle());
            content.setTargetUrl(shareData.getTargetUrl());
            content.setShareMedia(umusic);
            socialService.setShareMedia(content);
        } else if (platform== SHARE_MEDIA.SINA){
            // SINA shares the thumbnail image instead of the music and puts the target URL before
            // the text, so target T and content C give the text "T C".
            BaseShareContent content = createContent(platform, shareData.getThumb());
            content.setTargetUrl(shareData.getTargetUrl());
            content.setShareContent(shareData.getTargetUrl()+" "+shareData.getContent());
            content.setTitle(shareData.getTitle());
            socialService.setShareMedia(content);
        }else{
            // The remaining platforms wrap the music object; only the five platforms handled by
            // createContent produce content here.
            BaseShareContent content = createContent(platform, umusic);
            content.setTargetUrl(shareData.getTargetUrl());
            content.setShareContent(shareData.getContent());
            content.setTitle(shareData.getTitle());
            socialService.setShareMedia(content);
        }

        // Posts with a listener that ignores the outcome.
        socialService.postShare(context, platform, new QuietPostListener(this));
    }

    /**
     * 直接分享
     *
     * @param mediaObject 多媒体
     * @param platform    分享平台
     */
    public final void shareMedia(Context context, UMediaObject mediaObject, SHARE_MEDIA platform) {
        // Removes listeners registered on the service config by earlier shares before the new
        // media is set.
        socialService.getConfig().cleanListeners();
        //设置分享内容
        AppLogger.info("platform "+mediaObject);
        // The media object is posted exactly as given, with no per-platform wrapping, unlike
        // shareMusic.
        socialService.setShareMedia(mediaObject);
        socialService.postShare(context, platform, new SilentPostListener(this));
    }

    /**
     * Maps each of the five supported platforms to its content class. Any other SHARE_MEDIA value
     * returns null.
     */
    private static BaseShareContent createContent(SHARE_MEDIA platform, UMusic mediaObject) {
        BaseShareContent content = null;
        switch (platform) {
            case QZONE:
                content = new QZoneShareContent(mediaObject);
                break;
            case QQ:
                content = new QQShareContent(mediaObject);
                break;
            case WEIXIN:
                content = new WeiXinShareContent(mediaObject);
                break;
            case WEIXIN_CIRCLE:
                content = new CircleShareContent(mediaObject);
                break;
            case SINA:
                content = new SinaShareContent(mediaObject);
                break;
        }
        return content;
    }
    /**
     * Same mapping for an image instead of music. It is public so that code outside this class can
     * build image content.
     */
    public static BaseShareContent createContent(SHARE_MEDIA platform, UMImage mediaObject) {
        BaseShareContent content = null;
        switch (platform) {
            case QZONE:
                content = new QZoneShareContent(mediaObject);
                break;
            case QQ:
                content = new QQShareContent(mediaObject);
                break;
            case WEIXIN:
                content = new WeiXinShareContent(mediaObject);
                break;
            case WEIXIN_CIRCLE:
                content = new CircleShareContent(mediaObject);
                break;
            case SINA:
                content = new SinaShareContent(mediaObject);
                break;
        }
        return content;
    }
}
