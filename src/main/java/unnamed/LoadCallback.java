/*
 * Splash hand-off between a loader and whoever shows the splash.
 */
package unnamed;

public interface LoadCallback {
    void loadSplashImage(LoadCallback callback, String splashID, String splashUrl);

    void onSplashFinished();
}
