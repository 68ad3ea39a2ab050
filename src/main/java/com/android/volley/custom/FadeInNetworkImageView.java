package com.android.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that fades the loaded image in and then tells its listener. Only a real
 * bitmap counts as loaded; the empty default (no url) does not.
 */
public class FadeInNetworkImageView extends NetworkImageView {
    private static final int FADE_IN_DURATION = 300;

    private com.android.volley.a.m.ImageLoadedListener imageLoadedListener;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setImageLoadedListener(com.android.volley.a.m.ImageLoadedListener listener) {
        this.imageLoadedListener = listener;
    }

    /**
     * Loads the image at url through imageLoader.
     */
    public final void loadImage(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(FADE_IN_DURATION);
            startAnimation(fadeIn);
            if (imageLoadedListener != null) {
                imageLoadedListener.onImageLoaded();
            }
        }
    }
}
