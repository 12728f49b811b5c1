/*
 * Small string helpers for hashing, the device id, URL coding, the version name, emptiness checks,
 * map joining and reading a stream.
 */
package cn.veldatia.gcw.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.stream.IoUtils;
import com.qihoo.cache.Md5Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {

    public static String md5(String text) {
        // String.valueOf turns null into "null", so a null input hashes that text. The bytes use
        // the platform's default charset.
        return Md5Util.md5Hex(String.valueOf(text).getBytes());
    }

    /**
     * The device's Android id; "" when it can't be read.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String encodeUrl(String text) {
        try {
            // The form encoding turns a space into '+', and decodeUrl turns '+' back into a space.
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String decodeUrl(String text) {
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be looked up, the build's version name is used instead.
            return Config.VERSION_NAME;
        }
    }

    /**
     * Null and "" both count as empty. With no arguments, the result is false.
     */
    public static boolean isAnyEmpty(String... texts) {
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the entries as key, kvSeparator, value, with separator between entries.
     */
    public static String joinMap(Map<String, String> map, String kvSeparator, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes only between entries. For example, {a=1, b=2} with "=" and "&"
            // gives "a=1&b=2", in the map's own iteration order.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(entry.getKey()).append(kvSeparator).append(entry.getValue());
        }
        return sb.toString();
    }

    public static String readStreamToString(InputStream is, String charset) throws IOException {
        try {
            return new String(IoUtils.readAll(is), charset);
        } finally {
            is.close();
        }
    }
}
