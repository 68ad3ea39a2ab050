package com.jaldedor.share.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One cell of the share dialog's platform grid. The copy cell has no platform (null).
 */
public final class SharePlatformItem {
    private final String name;
    private final int iconResId;
    private final SHARE_MEDIA platform;

    public SharePlatformItem(String name, int iconResId, SHARE_MEDIA platform) {
        this.name = name;
        this.iconResId = iconResId;
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        return "SharePlatformItem{name='" + name + "', platform=" + platform + '}';
    }
}
