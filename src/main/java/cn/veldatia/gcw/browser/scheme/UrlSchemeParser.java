/*
 * Turns a link into an action name and a decoded parameter map. The caller passes the scheme to
 * accept, and a link of any other scheme yields null rather than an error.
 */
package cn.veldatia.gcw.browser.scheme;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the app's own links, such as yqgcww://play?vid=12: the host is the action, the query its
 * parameters.
 */
public class UrlSchemeParser {

    /** Returns null for a link of another scheme; a malformed link of this scheme throws. */
    public static ParsedUrl parseUrl(String scheme, String url) throws MalformedURLException {
        URI uri;
        try {
            // A syntax error is rethrown as MalformedURLException, so callers handle a single
            // exception type.
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
        if (!scheme.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (uri.getHost() == null) {
            throw new MalformedURLException("no action: " + url);
        }
        Map<String, String> params = new HashMap<>();
        // The raw query is split on & before decoding, so an encoded %26 inside a value stays part
        // of that value.
        String query = uri.getRawQuery();
        if (query != null) {
            try {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    // A pair with no '=', or with '=' first (an empty key), is dropped. A repeated
                    // key keeps its last value. For a=1&b=x%20y the map holds a=1 and b="x y".
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new MalformedURLException(e.getMessage());
            }
        }
        return new ParsedUrl(uri.getHost(), params);
    }

    /**
     * Holds the action and the parser's own HashMap; getParams returns that map itself, not a
     * copy.
     */
    public static class ParsedUrl {
        private final String action;
        private final Map<String, String> params;

        ParsedUrl(String action, Map<String, String> params) {
            this.action = action;
            this.params = params;
        }

        public String getAction() {
            return action;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
