/*
 * Starts the stub app server from the constructor, once for all test classes in the JVM. For each
 * test config it picks an app id, builds a resource package for that id with aapt unless one is
 * already on disk, and hands Robolectric the shared source manifest with that package. Packages
 * are reused as long as the file exists, so changed resources are not picked up until the .ap_
 * file is removed.
 */
package unnamed;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collections;

import server.AppServer;

/**
 * Runs the app as the app id that @Config(manifest = "...") names (or -Dapp.id, or the manifest's
 * own), with the resources that aapt builds for that id, against the app server in stubs/.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // The port comes from the app.server system property. A missing property makes
            // URI.create throw, which the generic catch turns into an InitializationError.
            AppServer.start(URI.create(System.getProperty("app.server")).getPort(), new File("stubs"));
        } catch (BindException running) {
            // started by an earlier test class
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        // Config.DEFAULT_MANIFEST_NAME means the test named no id, so -Dapp.id decides; with
        // neither set, appId is null.
        String appId = config.manifest().equals(Config.DEFAULT_MANIFEST_NAME) ? System.getProperty("app.id") : config.manifest();
        // With no id, the prebuilt target/resources.ap_ is used as is and never rebuilt here.
        Path apk = new File(appId == null ? "target/resources.ap_" : "target/apks/" + appId + ".ap_").toPath();
        // Only the file's existence is checked, so a package built once is reused until it is
        // deleted.
        if (appId != null && !apk.toFile().exists()) {
            try {
                apk.getParent().toFile().mkdirs();
                // --rename-manifest-package packages the resources under appId, and waitFor blocks
                // until aapt ends so the file is written before the factory is returned.
                new ProcessBuilder("aapt", "package", "-f", "--auto-add-overlay", "--rename-manifest-package", appId,
                        "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-S", "target/aars/fbutton/res",
                        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
                        .inheritIO().start().waitFor();
            } catch (Exception e) {
                // Turns a failure to start aapt, or an interrupted wait, into an unchecked error.
                throw new IllegalStateException(e);
            }
        }
        // The factory ignores its argument: every app id shares the source manifest, and only the
        // resource package differs.
        return c -> new ManifestIdentifier(null, new File("src/main/AndroidManifest.xml").toPath(), null, null,
                Collections.emptyList(), apk);
    }
}
