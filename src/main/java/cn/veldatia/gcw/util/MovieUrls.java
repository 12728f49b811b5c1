/*
 * Builds playback addresses. With a non-empty sign, the original URL is UTF-8 encoded into a query
 * parameter after a path holding the sign, plus an optional quality parameter. Without a sign the
 * URL is returned unchanged.
 */
package cn.veldatia.gcw.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用于生成视频的地址
 */
public class MovieUrls {
    public static String defaultQuality = "normal";
    
    public static String buildUrl(String url, String sign) throws UnsupportedEncodingException {
        return buildUrl(url, sign, null);
    }

    public static String buildUrl(String url, String sign, String quality) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(sign)) {
            if (TextUtils.isEmpty(quality)) {
                // URLEncoder turns spaces into "+" and escapes reserved characters, e.g. "a b&c"
                // becomes "a+b%26c".
                url = "http://xstm.v.360.cn/movie/" + sign + "?url=" + URLEncoder.encode(url, "utf-8");
            } else {
                url = "http://xstm.v.360.cn/movie/" + sign + "?url=" + URLEncoder.encode(url, "utf-8") + "&quality=" + quality;
            }
        }
        return url;
    }
}
