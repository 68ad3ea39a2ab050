package com.android.volley.a.m;

/**
 * Told by FadeInNetworkImageView when its network image has been loaded and shown.
 */
public interface a_2 {

    /** 图片加载完成 */
    void c_();
}
