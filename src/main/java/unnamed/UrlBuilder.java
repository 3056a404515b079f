/*
 * Builds page URLs from the server origin, the web root template and a route, and translates text
 * keys per language, falling back to the key itself.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Page URLs and texts from the app data. "web" is the pages' root, with ":lang" for the
 * language, relative to the app server the data came from; "texts" holds one object a language.
 */
public class UrlBuilder {
    private String webRoot;
    private JSONObject texts;

    public UrlBuilder(JSONObject data, String apiUrl) {
        webRoot = apiUrl.replaceFirst("(//[^/]*).*", "$1") + data.optString("web", "/web/:lang");
        texts = data.optJSONObject("texts");
    }

    public String build(String lang, String routePath) {
        // Every ":lang" is replaced, and routePath is appended with no separator, so it must bring
        // its own leading slash.
        return webRoot.replace(":lang", lang) + routePath;
    }

    public String translate(String lang, String text) {
        JSONObject language = texts == null ? null : texts.optJSONObject(lang);
        // A missing texts object, language or key returns the text unchanged.
        return language == null ? text : language.optString(text, text);
    }
}
