/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here). */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
    public SinaShareContent() {
    }

    public SinaShareContent(UMediaObject media) {
        super(media);
    }
}
