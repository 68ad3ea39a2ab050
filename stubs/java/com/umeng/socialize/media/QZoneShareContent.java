/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here). */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
    public QZoneShareContent() {
    }

    public QZoneShareContent(UMediaObject media) {
        super(media);
    }
}
