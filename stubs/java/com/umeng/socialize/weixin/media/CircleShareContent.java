/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here). */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

public class CircleShareContent extends BaseShareContent {
    public CircleShareContent() {
    }

    public CircleShareContent(UMediaObject media) {
        super(media);
    }
}
