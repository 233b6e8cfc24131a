/*
 * Capacity is an eighth of the heap limit in bytes, and sizeOf counts each bitmap's bytes. Once
 * the total passes that capacity, least recently used images are evicted. For example, a 256 MB
 * limit gives a 32 MB cache.
 */
package cn.valririo.www.app;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The image loader's memory cache, sized by bytes; flush drops every image.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    BitmapCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    public void flush() {
        evictAll();
    }
}
