/*
 * Adds nothing to BaseFragment; it exists as a separate type.
 */
package unnamed;

public class BackStackFragment extends BaseFragment {
}
