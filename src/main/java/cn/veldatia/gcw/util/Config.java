package cn.veldatia.gcw.util;

import android.text.TextUtils;

import cn.veldatia.gcw.AppConfig;
import cn.veldatia.gcw.network.tools.FileUtils;

import com.android.volley.toolbox.HurlStack;

/**
 * App-wide settings: the API base, the app's folder and the update reminder interval.
 */
public class Config {
    public static final String VERSION_NAME = AppConfig.VERSION_NAME;
    /** The server that answers the API, page and image paths. */
    public static final String API_BASE = "http://api.appserver.example/";
    /** The app's folder on external storage, ending in "/". */
    public static final String GCW_DIR = FileUtils.getGcwDirectory();
    /** Seconds before a declined update is offered again: one day. */
    public static final long CACHE_DURATION = 24 * 60 * 60;

    /**
     * Puts the API base in front of the relative paths the managers pass, such as
     * "intfVideo/getFeed".
     */
    public static HurlStack.UrlRewriter createUrlRewriter() {
        return new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return toAbsoluteUrl(originalUrl);
            }
        };
    }

    /**
     * A relative path gets the API base in front; an absolute URL comes back unchanged.
     */
    public static String toAbsoluteUrl(String url) {
        // Anything containing "://" counts as absolute and passes through unchanged; null and ""
        // also come back as given.
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        // One leading slash is dropped because API_BASE ends in "/": "/intfVideo/getFeed" becomes
        // API_BASE + "intfVideo/getFeed".
        return API_BASE + (url.startsWith("/") ? url.substring(1) : url);
    }
}
