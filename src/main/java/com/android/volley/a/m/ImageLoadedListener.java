package com.android.volley.a.m;

/**
 * Told by FadeInNetworkImageView when its network image has been loaded and shown.
 */
public interface ImageLoadedListener {

    /** 图片加载完成 */
    void onImageLoaded();
}
