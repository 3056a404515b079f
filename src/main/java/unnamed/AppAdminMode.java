/*
 * Holds the admin value; AdminModes.MODE_SPLASH (0) is the other mode.
 */
package unnamed;

public class AppAdminMode {
    /** The mode of an app opened by a builder/manager login. */
    public static final int ADMIN = 1;
}
