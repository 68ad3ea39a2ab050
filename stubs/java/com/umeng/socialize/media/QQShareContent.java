/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here). */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
    public QQShareContent() {
    }

    public QQShareContent(UMediaObject media) {
        super(media);
    }
}
