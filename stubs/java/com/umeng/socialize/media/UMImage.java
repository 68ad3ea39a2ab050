/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): an image to share, from a resource or a URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
    private final String url;

    public UMImage(Context context, int resourceId) {
        url = "android.resource://" + context.getPackageName() + "/" + resourceId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getText() {
        return url;
    }
}
