package com.jaldedor.share.model;

import android.content.Context;
import android.text.TextUtils;

import com.jaldedor.share.ShareHelper;
import com.obrorio.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

/**
 * One cell of the image share grid (ShareImageSDKView): a platform with its icon, and the page to
 * share (image url, title, text, link).
 */
public final class ShareItem {
    private final Context context;
    private final String name;
    private final int icon;
    private final SHARE_MEDIA platform;
    private final String url;
    private final String title;
    private final String content;
    private final String targetUrl;

    public ShareItem(Context context, String name, int icon, SHARE_MEDIA platform, String url,
                     String title, String content, String targetUrl) {
        this.context = context;
        this.name = name;
        this.icon = icon;
        this.platform = platform;
        this.url = url;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /**
     * The platform's share content: the image of url (the app icon when url is empty), the title,
     * the text and the link it opens.
     */
    public UMediaObject getMediaObject() {
        UMImage image = TextUtils.isEmpty(url) ? new UMImage(context, R.drawable.ic_launcher)
                : new UMImage(context, url);
        BaseShareContent shareContent = ShareHelper.createContent(platform, image);
        shareContent.setTitle(title);
        shareContent.setShareContent(content);
        shareContent.setTargetUrl(targetUrl);
        return shareContent;
    }
}
