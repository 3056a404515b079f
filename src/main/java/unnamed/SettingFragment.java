/*
 * A BaseFragment subclass with no members of its own; all behaviour comes from BaseFragment.
 */
package unnamed;

public class SettingFragment extends BaseFragment {
}
