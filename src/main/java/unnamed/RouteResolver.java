/*
 * Looks up route paths and per-title type pairs in the JSON app data. Every missing section, key
 * or array slot falls back to a value instead of throwing.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "routes" maps a page key to its route path; "titles" maps a title key to the page's
 * [action type, view type].
 */
public class RouteResolver {
    private JSONObject routes;
    private JSONObject titles;

    public RouteResolver(JSONObject data) {
        routes = data.optJSONObject("routes");
        titles = data.optJSONObject("titles");
    }

    public String resolve(String pageKey) {
        // With no "routes" object or no entry for the key, the key is its own path, so
        // resolve("home") returns "home".
        return routes == null ? pageKey : routes.optString(pageKey, pageKey);
    }

    public String getActionType(String titleKey) {
        return type(titleKey, 0);
    }

    public String getViewType(String titleKey) {
        return type(titleKey, 1);
    }

    private String type(String titleKey, int index) {
        JSONArray types = titles == null ? null : titles.optJSONArray(titleKey);
        // A missing "titles" object, a missing or non-array entry, or an array too short for the
        // index all give "". For example, ["open"] yields action type "open" and view type "".
        return types == null ? "" : types.optString(index, "");
    }
}
