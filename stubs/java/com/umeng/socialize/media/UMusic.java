/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): a piece of music (a greeting's audio) to share. */
package com.umeng.socialize.media;

public class UMusic implements UMediaObject {
    private final String url;
    private String targetUrl;
    private String title;

    public UMusic(String url) {
        this.url = url;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setAuthor(String author) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getText() {
        return targetUrl != null ? targetUrl : url;
    }
}
