/*
 * Receives a request's outcome: onPrepareLoad when a download starts, then onBitmapLoaded with its
 * source, or onBitmapFailed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageTarget {
    void onBitmapLoaded(Bitmap bitmap, ImageRequest.ImageResult imageResult);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);
}
