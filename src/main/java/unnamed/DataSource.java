/*
 * Reads the page lists out of the app data once and serves per-page fields by index. items is the
 * list read from: it starts as beforeLogin and is swapped by setItems. Every getter returns "" for
 * a missing field.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's pages in order, from the app data's "beforeLogin" and "afterLogin" lists (the latter
 * defaults to the former). Pages 0-3 are the bottom tabs. Each page has name, title (its title
 * key), url, icon (a key of "icons", Base64 images) and group.
 */
public class DataSource {
    public static final int BEFORE_LOGIN = 0;
    public static final int AFTER_LOGIN = 1;

    public boolean loginMenuEnabled;
    private int loginState = BEFORE_LOGIN;
    private JSONArray beforeLogin;
    private JSONArray afterLogin;
    private JSONArray items;
    private JSONObject icons;

    public DataSource(JSONObject data) {
        loginMenuEnabled = data.optBoolean("loginMenu");
        beforeLogin = data.optJSONArray("beforeLogin");
        if (beforeLogin == null) beforeLogin = new JSONArray();
        afterLogin = data.optJSONArray("afterLogin");
        // Without an afterLogin list both fields point at the same array.
        if (afterLogin == null) afterLogin = beforeLogin;
        icons = data.optJSONObject("icons");
        items = beforeLogin;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    public JSONArray getBeforeLoginItems() {
        return beforeLogin;
    }

    public JSONArray getAfterLoginItems() {
        return afterLogin;
    }

    public int getCount() {
        return items.length();
    }

    private String field(int position, String name) {
        // position must lie within getCount() and name an object entry, since optJSONObject yields
        // null otherwise. For items [{"name":"Home"}], getName(0) is "Home" and getUrl(0) is "".
        return items.optJSONObject(position).optString(name, "");
    }

    public String getIconKey(int position) {
        return field(position, "icon");
    }

    public String getName(int position) {
        return field(position, "name");
    }

    public String getTitleKey(int position) {
        return field(position, "title");
    }

    public String getUrl(int position) {
        return field(position, "url");
    }

    public String getGroupId(int position) {
        return field(position, "group");
    }

    public String getBase64Icon(String iconKey) {
        // Returns "" when the data has no icons object or no entry for the key.
        return icons == null ? "" : icons.optString(iconKey, "");
    }
}
