/*
 * Holds one item's text, icon, colour and tint settings through with-setters that return this, so
 * they chain. Every field but the id is package-private, so drawer code in this package reads them
 * directly, while the id is read only through getId. Until set, the colours are 0, the icon, name
 * and typeface are null, and tinting is off.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * One drawer item: its name, icon, colours and identifier.
 */
public class NaviItemBuilder implements NaviItem {
    String name;
    Typeface typeface;
    int textColor;
    int selectedTextColor;
    Drawable icon;
    int iconColor;
    int selectedIconColor;
    boolean iconTinting;
    int selectedColor;
    /**
     * Defaults to 0 when withIdentifier is never called, so items left without an identifier all
     * report the same id.
     */
    private long id;

    public NaviItemBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public NaviItemBuilder withTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public NaviItemBuilder withTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public NaviItemBuilder withSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public NaviItemBuilder withIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public NaviItemBuilder withIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    public NaviItemBuilder withSelectedIconColor(int selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
        return this;
    }

    public NaviItemBuilder withIconTintingEnabled(boolean iconTinting) {
        this.iconTinting = iconTinting;
        return this;
    }

    public NaviItemBuilder withSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public NaviItemBuilder withIdentifier(long id) {
        this.id = id;
        return this;
    }

    @Override
    public long getId() {
        return id;
    }
}
