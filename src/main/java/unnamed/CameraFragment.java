/*
 * Adds nothing to BaseFragment; it exists as a separate type.
 */
package unnamed;

public class CameraFragment extends BaseFragment {
}
