/*
 * Gives a drawer item a long identifier; NaviItemBuilder returns the value set by withIdentifier.
 */
package unnamed;

public interface NaviItem {
    long getId();
}
