/*
 * A single callback for stepping back in web history; each implementer decides what goBack does.
 */
package unnamed;

public interface WebNavigator {
    void goBack();
}
