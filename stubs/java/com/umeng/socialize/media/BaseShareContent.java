/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): the content of a share to one platform. */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMediaObject media;

    protected BaseShareContent() {
    }

    protected BaseShareContent(UMediaObject media) {
        this.media = media;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMediaObject media) {
        this.media = media;
    }

    public void setShareImage(UMImage image) {
        this.media = image;
    }

    @Override
    public String getTitle() {
        return title != null || media == null ? title : media.getTitle();
    }

    /** The content, then the link (the target URL, else the media's) unless the content holds it already. */
    @Override
    public String getText() {
        String link = targetUrl != null || media == null ? targetUrl : media.getText();
        String text = shareContent == null ? "" : shareContent;
        return link == null || text.contains(link) ? text : (text.isEmpty() ? link : text + " " + link);
    }
}
