package com.sydalix.park.siji.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Extracts the query part of a URL and parses it into a map of lowercased parameter names to raw,
 * undecoded values.
 */
public class UrlParamParser {

    /**
     * Returns the text between the first and second '?', or null when there is no query. The URL
     * must not be null, since it is trimmed first.
     */
    private static String extractQuery(String url) {
        url = url.trim();
        String[] params = url.split("[?]");
        if (url.length() > 1 && params.length > 1 && params[1] != null) {
            url = params[1];
        } else {
            url = null;
        }
        return url;
    }

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<String, String>();
        String query = extractQuery(url);
        if (query != null) {
            String[] pairs = query.split("[&]");
            for (String element : pairs) {
                String[] keyValue = element.split("[=]");
                if (keyValue.length > 1) {
                    params.put(keyValue[0].toLowerCase(), keyValue[1]);
                } else {
                    if (!keyValue[0].equals("")) {
                        params.put(keyValue[0].toLowerCase(), "");
                    }
                }
            }
        }
        return params;
    }
}
