/*
 * Starts image requests and owns the bitmap cache they share.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Loads images from URLs: load(url), then the request's options, then into(target). Bitmaps of
 * requests asking for the cache are kept in memory by URL and size.
 */
public class ImageLoader {
    /**
     * Default sizing counts entries, so at most 16 bitmaps stay, and the least recently used goes
     * first.
     */
    final LruCache<String, Bitmap> cache = new LruCache<>(16);

    public ImageRequest load(String url) {
        return new ImageRequest(this, url);
    }
}
