package com.jaldedor.share.model;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * One cell of the greeting share grid (ShareMusicSDKView): a platform with its icon, and the audio
 * to share (audio url, title, text, link, thumbnail); ShareHelper.shareMusic posts it.
 */
public final class MusicShareItem {
    private final String name;
    private final int icon;
    private final String url;
    private final String title;
    private final String content;
    private final String targetUrl;
    private final SHARE_MEDIA platform;
    private final UMImage thumb;

    public MusicShareItem(String name, int icon, String url, String title, String content,
                          String targetUrl, SHARE_MEDIA platform, UMImage thumb) {
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.platform = platform;
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
