/*
 * LRU cache of bitmaps weighed in bytes: each entry counts its row bytes times its height, so the
 * limit passed in is a byte budget.
 */
package com.obrorio.ui.message;

import android.graphics.Bitmap;

final class BitmapCache extends android.support.v4.util.LruCache {

    BitmapCache(MessageListPresenter presenter, int i) {
        super(i);
    }

    @Override
    protected int sizeOf(Object paramK, Object paramV) {
        Bitmap bitmap = (Bitmap) paramV;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
