/*
 * Synchronous HTTP helper built on HttpURLConnection, separate from the Volley path. doRequest
 * drives all text calls: GET parameters go into the query string and POST parameters into a form
 * body. Request cookies go into one Cookie header, Set-Cookie values are copied into a caller map,
 * and the body is read as a string in the configured charset. Failures become
 * NetworkRequestException, or SslException for https URLs. The bitmap helpers fetch images and can
 * cache them as JPEG files under the app's files directory, each named by the MD5 of its URL.
 */
package cn.veldatia.gcw.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.veldatia.gcw.AppState;
import cn.veldatia.gcw.network.exception.NetworkRequestException;
import cn.veldatia.gcw.network.exception.SslException;
import cn.veldatia.gcw.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class HttpClient2 {
    private static final String TAG = "qucmsec.Http";

    private Context context;
    /**
     * Both timeouts are in milliseconds, so 20 * 1000 means 20 seconds. They are applied to every
     * connection opened here.
     */
    private int connectTimeout = 20 * 1000;
    private int readTimeout = 20 * 1000;
    /**
     * Used only to decode response text. POST bodies are encoded by getBytes with the platform
     * default charset.
     */
    private String charset = "utf-8";

    public HttpClient2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    private String toHttp(String url) {
        // Replaces only the first occurrence of "https", wherever it appears in the URL.
        return url.replaceFirst("https", "http");
    }

    private boolean isHttps(String url) {
        // Compares the first five characters, so the URL must be at least five characters long or
        // substring throws.
        return url.substring(0, 5).equals("https");
    }

    public String request(String url, String method, HashMap<String, String> params, HashMap<String, String> cookies,
                          HashMap<String, String> responseCookies) throws NetworkRequestException {
        // Every convenience method funnels through here.
        return doRequest(url, method, params, cookies, responseCookies);
    }

    public String doRequest(String url, String method, HashMap<String, String> params, HashMap<String, String> cookies,
                            HashMap<String, String> responseCookies) throws NetworkRequestException {
        try {
            if (!method.equalsIgnoreCase("POST") && params != null && params.size() > 0) {
                String joinParam = StringUtils.joinMap(params, "=", "&");

                if (!url.contains("?")) {
                    url += "?" + joinParam;
                } else {
                    url += "&" + joinParam;
                }
            }

            URL urlObj = new URL(url);
            HttpURLConnection conn;
            // A proxy from AppState is used only when a host is set and the port is non-zero.
            if (AppState.proxyHost != null && AppState.proxyPort != 0) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(AppState.proxyHost, AppState.proxyPort));
                conn = (HttpURLConnection) urlObj.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) urlObj.openConnection();
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Caching is turned off for text requests, unlike getBitmap.
            conn.setUseCaches(false);

            if (cookies != null) {
                // All request cookies go into one Cookie header, with each name and value joined
                // by '=' and the pairs separated by ';'.
                conn.setRequestProperty("Cookie", StringUtils.joinMap(cookies, "=", ";"));
            }

            if (method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                // setDoOutput must be called before getOutputStream, or the connection refuses to
                // give a stream for writing.
                conn.setDoOutput(true);

                if (params != null) {
                    String joinParam = StringUtils.joinMap(params, "=", "&");
                    byte[] data = joinParam.getBytes();
                    // The body is written before getResponseCode, which completes the exchange. A
                    // null params map writes no body.
                    conn.getOutputStream().write(data);
                }
            }

            InputStream is = null;
            // Only status 200 yields a stream. Any other code, other 2xx codes included, ends in
            // an exception below. A code of -1 means no valid HTTP response was read, and for
            // https URLs it is reported as SslException.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }
            if (is == null) {
                if (isHttps(url) && responseCode == -1) {
                    throw new SslException();
                } else {
                    throw new NetworkRequestException(responseCode + "");
                }
            }

            if (responseCookies != null) {
                List<String> setCookies = conn.getHeaderFields().get("set-cookie");
                if (setCookies != null) {
                    for (String cookie : setCookies) {
                        // Each Set-Cookie header gives a name and value, and the attributes after
                        // the first ';' are dropped. For example, "sid=ab; Path=/" stores sid ->
                        // ab. A later header with the same name overwrites an earlier one.
                        responseCookies.put(cookie.substring(0, cookie.indexOf("=")),
                                cookie.substring(cookie.indexOf("=") + 1).split(";")[0]);
                    }
                }
            }
            String html = StringUtils.readStreamToString(is, charset);
            // The connection is disconnected only after the stream has been read into a string.
            conn.disconnect();

            return html;
        } catch (SocketTimeoutException e) {
            // Timeouts are caught first, so they are not turned into SslException for https URLs.
            throw new NetworkRequestException("超时");
        } catch (Exception e) {
            // Every other failure is rewrapped here, including the exceptions thrown above. On an
            // https URL, a non-200 status also surfaces as a bare SslException.
            if (isHttps(url)) {
                throw new SslException();
            } else {
                throw new NetworkRequestException(e);
            }
        }
    }

    public String get(String url) throws NetworkRequestException {
        return request(url, "GET", null, null, null);
    }

    public String getWithParams(String url, HashMap<String, String> params) throws NetworkRequestException {
        return request(url, "GET", params, null, null);
    }

    public String getWithCookies(String url, HashMap<String, String> params, HashMap<String, String> cookies,
                                 HashMap<String, String> responseCookies) throws NetworkRequestException {
        return request(url, "GET", params, cookies, responseCookies);
    }

    public String post(String url, HashMap<String, String> params) throws NetworkRequestException {
        return request(url, "POST", params, null, null);
    }

    public String postWithCookies(String url, HashMap<String, String> params, HashMap<String, String> cookies,
                                  HashMap<String, String> responseCookies) throws NetworkRequestException {
        return request(url, "POST", params, cookies, responseCookies);
    }

    /**
     * With needCache, the file cache is tried first and any downloaded image is written back.
     * Without it, every call downloads.
     */
    public Bitmap getBitmap(String url, boolean needCache) throws NetworkRequestException {
        Bitmap bitmap = null;
        if (needCache) {
            bitmap = getCachedBitmap(url);
        }

        if (bitmap == null) {
            InputStream is = null;
            try {
                URL urlObj = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                // Unlike doRequest, HTTP caching stays on and no proxy is applied.
                conn.setUseCaches(true);
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();

                bitmap = BitmapFactory.decodeStream(is);

                if (needCache) {
                    saveBitmap(url, bitmap);
                }
            } catch (Exception e) {
                throw new NetworkRequestException(e);
            } finally {
                // The stream is closed whether decoding succeeded or failed.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = null;

        // The cache file name is the MD5 of the full URL, so URLs that differ only in their query
        // strings use different files.
        String imageName = StringUtils.md5(url);
        File file = new File(context.getFilesDir(), imageName);
        // A missing file returns null, which getBitmap treats as a cache miss.
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public void saveBitmap(String url, Bitmap bitmap) {
        String imageName = StringUtils.md5(url);
        File file = new File(context.getFilesDir(), imageName);
        try {
            // Images are re-encoded as JPEG at quality 100, whatever their original format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
