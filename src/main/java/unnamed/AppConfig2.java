/*
 * Wraps the data's colour map; a missing name, or a missing map, gives black.
 */
package unnamed;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The app's theme colours, from the "colors" object of the app data.
 */
public class AppConfig2 {
    private JSONObject colors;

    public AppConfig2(JSONObject data) {
        colors = data.optJSONObject("colors");
    }

    public String getColorHex(String name) {
        return colors == null ? "#000000" : colors.optString(name, "#000000");
    }

    public int getColor(String name) {
        // Color.parseColor throws IllegalArgumentException on a malformed value.
        return Color.parseColor(getColorHex(name));
    }
}
