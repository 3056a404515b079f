/*
 * Collects options through chained setters; into then checks the memory cache, or downloads,
 * decodes and scales on a new thread. The result is posted to the main thread, cached there and
 * passed to the target. A cache hit is delivered at once on the calling thread, without
 * onPrepareLoad.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * One image load. The download and scaling run on a thread of their own; the target hears the
 * result on the main thread.
 */
public class ImageRequest {
    public enum ImageResult { MEMORY, NETWORK }

    private final ImageLoader loader;
    private final String url;
    private boolean cache;
    private boolean crop;
    private int width;
    private int height;

    ImageRequest(ImageLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public ImageRequest cache() {
        cache = true;
        return this;
    }

    public ImageRequest resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Scales to cover the resize box and cuts the overflow off evenly on both sides. */
    public ImageRequest crop() {
        crop = true;
        return this;
    }

    /**
     * Returns the request as it is; the options are already stored.
     */
    public ImageRequest build() {
        return this;
    }

    public void into(final ImageTarget target) {
        // The key holds the url, size and crop flag, so the same url at 100x50 and at 200x100 is
        // cached twice.
        final String key = url + " " + width + "x" + height + (crop ? " crop" : "");
        Bitmap cached = cache ? loader.cache.get(key) : null;
        if (cached != null) {
            target.onBitmapLoaded(cached, ImageResult.MEMORY);
            return;
        }
        // Runs on the calling thread before the download starts.
        target.onPrepareLoad(null);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream gives null for data it cannot decode, and the null result below
                    // reports that as a failure.
                    bitmap = scale(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    AppConfig.log("ImageRequest", url + ": " + e);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            target.onBitmapFailed(null);
                            return;
                        }
                        // The cache is written only on the main thread, after a success.
                        if (cache) loader.cache.put(key, result);
                        target.onBitmapLoaded(result, ImageResult.NETWORK);
                    }
                });
            }
        }).start();
    }

    private Bitmap scale(Bitmap bitmap) {
        // Without a positive width and height the image keeps its own size.
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        // Without crop the image is stretched to the exact box, and its aspect ratio is not kept.
        if (!crop) return Bitmap.createScaledBitmap(bitmap, width, height, true);
        // A 400x200 image into 100x100 takes factor max(0.25, 0.5) = 0.5, scales to 200x100 and
        // keeps x 50 to 150.
        float factor = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max stops rounding from leaving the scaled image a pixel smaller than the box,
        // which createBitmap would reject.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * factor)),
                Math.max(height, Math.round(bitmap.getHeight() * factor)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }
}
