/*
 * Builds a scrolling list of text rows from a NaviDrawerBuilder's items and tracks which one is
 * selected by id. init must run before getView, which returns null until then. A click selects its
 * row, repaints every row through show, and then tells the builder's listener.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A plain drawer: one row for each item, the selected one in its selected colours.
 */
public class NaviDrawer {
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position, NaviItem item);
    }

    static final String SELECTION = "navi_selection";

    private final NaviDrawerBuilder builder;
    private ScrollView view;
    private LinearLayout list;
    /**
     * Holds an item id, not a row index; it starts from the builder's value.
     */
    private long selection;

    NaviDrawer(NaviDrawerBuilder builder) {
        this.builder = builder;
        this.selection = builder.selection;
    }

    public void init() {
        view = new ScrollView(builder.activity);
        // The drawer keeps clear of the system bars only when it is not fullscreen.
        view.setFitsSystemWindows(!builder.fullscreen);
        view.setBackgroundColor(builder.background);
        list = new LinearLayout(builder.activity);
        list.setOrientation(LinearLayout.VERTICAL);
        view.addView(list);
        for (int i = 0; i < builder.items.size(); ++i) {
            final int position = i;
            final NaviItemBuilder item = builder.items.get(i);
            TextView row = new TextView(builder.activity);
            row.setText(item.name);
            row.setTypeface(item.typeface);
            // These padding values are pixels, not dp.
            row.setPadding(32, 32, 32, 32);
            row.setCompoundDrawablePadding(32);
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selection = item.getId();
                    show();
                    // The listener runs after the repaint, and its boolean result is ignored.
                    if (builder.listener != null) builder.listener.onItemClick(v, position, item);
                }
            });
            list.addView(row);
        }
        show();
    }

    private void show() {
        for (int i = 0; i < list.getChildCount(); ++i) {
            // Rows were added in the order of builder.items, so child i belongs to item i.
            NaviItemBuilder item = builder.items.get(i);
            TextView row = (TextView) list.getChildAt(i);
            boolean selected = item.getId() == selection;
            row.setSelected(selected);
            row.setTextColor(selected ? item.selectedTextColor : item.textColor);
            row.setBackgroundColor(selected ? item.selectedColor : Color.TRANSPARENT);
            Drawable icon = item.icon;
            if (icon != null && item.iconTinting) {
                // mutate keeps the tint off other users of the same drawable.
                icon.mutate().setTint(selected ? item.selectedIconColor : item.iconColor);
            }
        }
    }

    public View getView() {
        return view;
    }

    public Bundle saveState(Bundle outState) {
        // Only the selection id is saved, under SELECTION.
        outState.putLong(SELECTION, selection);
        return outState;
    }
}
