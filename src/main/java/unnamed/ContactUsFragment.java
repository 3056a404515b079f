/*
 * Adds nothing to BaseFragment; it exists as a separate type.
 */
package unnamed;

public class ContactUsFragment extends BaseFragment {
}
