package com.jaldedor.share.model;

/**
 * What the share dialog shares: title and text, the link (also the text that "copy" puts on the
 * clipboard) and an optional image url.
 */
public final class ShareContent {
    private final String title;
    private final String text;
    private final String url;
    private final String imageUrl;

    public ShareContent(String title, String text, String url, String imageUrl) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
