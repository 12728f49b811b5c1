/*
 * Volley request that carries form parameters, adds fixed headers and turns an encrypted JSON
 * envelope into a typed JsonData. parseNetworkResponse runs on a Volley network thread. It checks
 * the echoed vt_guid header, decrypts the body with DesCipher, reads errno, errmsg and data
 * through ResponseJsonData, and converts the data into the entity class or type chosen by the
 * caller. Results go back through ResponseListener, which also decides which error codes count as
 * errors and may preprocess the entity.
 */
package cn.veldatia.gcw.network;

import cn.veldatia.gcw.BaseApplication;
import cn.veldatia.gcw.network.model.JsonData;
import cn.veldatia.gcw.network.model.ResponseJsonData;
import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.network.tools.UrlBuilder;
import cn.veldatia.gcw.util.DesCipher;
import cn.veldatia.gcw.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理普通的Json数据Request
 */
public class JsonRequest<T> extends Request<JsonData<T>> {
    public static final String CHARSET = "utf-8";
    private final static String HEADER_USER_AGENT = "User-Agent";
    private final static String USER_AGENT_VALUE = "guangchangwu";
    private final static String HEADER_CONNECTION = "Connection";
    private final static String CONNECTION_KEEP_ALIVE = "Keep-Alive";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "text/json";
    private static final String HEADER_CHARSET = "charset";

    /**
     * Values are kept as Objects and turned into text only when Volley asks for params or the
     * body.
     */
    private Map<String, Object> params = null;
    private final ResponseListener<T> listener;
    private Class<T> entityClass = null;
    private Type entityType = null;
    private Priority priority = Priority.NORMAL;
    private HeaderInjector headerInjector = null;
    /**
     * 记录GUID，用来作为一次请求的唯一性校验，调用接口时会产生一个新的GUID
     */
    private String vtGuid;

    public JsonRequest(int method, String url,
                       ResponseListener<T> listener) {
        super(method, url, listener);
        this.listener = listener;
    }

    @Override
    public String getCacheKey() {
        // The cache key is built only from the HTTP method and URL, never from the body
        // parameters.
        return UrlBuilder.buildUrl(getMethod(), getUrl());
    }

    @Override
    protected Response<JsonData<T>> parseNetworkResponse(
            NetworkResponse response) {
        Logger.logDebug("response code:" + response.statusCode);

        // A 304 received before any response was delivered becomes an error that carries the
        // response, and ResponseListener maps it to onNotModified. A 304 after a delivery falls
        // through to the normal path.
        if (response.statusCode == 304
                && !hasHadResponseDelivered()) {
            Logger.logDebug("NotModify");
            return Response.error(new VolleyError(response));
        } else {
            String guid = response.headers.get("vt_guid");
            // The server must echo this request's GUID in the vt_guid header, or the response is
            // rejected. If setVtGuid was never called, every response is rejected.
            if (guid == null || !guid.equals(this.vtGuid)) {
                return Response.error(new VolleyError("运营商劫持数据"));
            }
            try {
                String json = new String(response.data, CHARSET);
                // The body text is decrypted before parsing, so the logged string is the decrypted
                // JSON.
                json = DesCipher.decrypt(json, "YOUR_KEY");
                Logger.logDebug(json);
                JsonData<T> jsonData = new JsonData<T>();

                ResponseJsonData rjson = JsonUtils.fromJson(json,
                        ResponseJsonData.class);
                // When JsonUtils returns null for the envelope, the result is a ParseError.
                if (rjson == null) {
                    return Response.error(new ParseError());
                }
                jsonData.setErrno(rjson.getErrno());
                // For codes the handler claims, errmsg is kept and the data is skipped. This is
                // still a success response, so handleResult later routes it to onError.
                if (shouldHandleError(rjson.getErrno())) {
                    jsonData.setErrmsg(rjson.getErrmsg());
                    return Response.success(jsonData, buildCacheEntry(response));
                } else {
                    T t = null;
                    // The data is re-serialized to JSON and parsed again into the target. Only one
                    // of the two targets can be set, since each setter clears the other. With
                    // neither set, t stays null and the response fails.
                    if (entityClass != null) {
                        t = JsonUtils.fromJson(
                                JsonUtils.toJson(rjson.getData()), entityClass);
                    } else if (entityType != null) {
                        t = JsonUtils.fromJson(
                                JsonUtils.toJson(rjson.getData()), entityType);
                    }
                    // A null entity, such as one from missing data or no target type, becomes a
                    // VolleyError without a network response, so it reaches onNetworkError rather
                    // than onError.
                    if (t == null) {
                        jsonData.setErrmsg("parse "
                                + JsonUtils.toJson(rjson.getData()) + " error");
                        return Response.error(new VolleyError(jsonData
                                .getErrmsg()));
                    } else {
                        // preprocess runs here, on the network thread, before delivery.
                        t = preprocess(t);
                        jsonData.setData(t);

                        return Response.success(jsonData,
                                buildCacheEntry(response));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }
        }
    }

    protected Cache.Entry buildCacheEntry(NetworkResponse response) {
        // The server's cache headers decide the expiry and validators of Volley's cache entry.
        return HttpHeaderParser.parseCacheHeaders(response);
    }

    @Override
    protected void deliverResponse(JsonData<T> response) {
        // Volley calls this with success values on its delivery thread. Errors go straight to the
        // listener's onErrorResponse.
        deliver(response);
    }

    protected void deliver(JsonData<T> response) {
        if (listener != null) {
            listener.handleResult(response);
        }
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // String.valueOf turns a null value into the text "null". Without params, Volley's default
        // is used.
        Map<String, String> stringParams;
        if (params != null) {
            stringParams = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                stringParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } else {
            stringParams = super.getParams();
        }

        return stringParams;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        StringBuilder params = new StringBuilder();
        // Builds key=value pairs joined by '&' in the map's iteration order, without URL encoding.
        // For example, {a=1, b=x} gives a=1&b=x once the trailing '&' is cut off. An empty or null
        // map falls back to Volley's default body.
        if (this.params != null && this.params.size() > 0) {
            for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                params.append(entry.getKey());
                params.append("=");
                params.append(entry.getValue());
                params.append("&");
            }
        }

        return params.length() == 0 ? super.getBody() : params.subSequence(0, params.length() - 1).toString().getBytes();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();

        // The defaults are put first so that an injector can override any of them.
        headers.put(HEADER_USER_AGENT, USER_AGENT_VALUE);
        headers.put(HEADER_CONNECTION, CONNECTION_KEEP_ALIVE);
        headers.put(HEADER_CHARSET, CHARSET);

        if (headerInjector != null) {
            headerInjector.inject(headers);
        }

        return headers;
    }

    public void setParams(Map<String, Object> params) {
        // Stores the map itself; ApiRequest.execute passes the signed parameters here.
        this.params = params;
    }

    public JsonRequest<T> setEntityClass(Class<T> entityClass) {
        this.entityClass = entityClass;
        // Clearing the other target keeps exactly one deserialization target in effect.
        entityType = null;
        return this;
    }

    public JsonRequest<T> setEntityType(Type entityType) {
        this.entityClass = null;
        this.entityType = entityType;
        return this;
    }

    public void setHeaderInjector(HeaderInjector injector) {
        this.headerInjector = injector;
    }

    public void send() {
        // Adds this request to the application-wide queue, after which Volley asks for the headers
        // and body and parses the response.
        BaseApplication.getInstance().addToRequestQueue(this);
    }

    public boolean shouldHandleError(int code) {
        // Without a listener, no error code is treated as an error.
        return (listener != null) ? listener.shouldHandleError(code) : false;
    }

    private T preprocess(T obj) {
        return (listener != null) ? listener.preprocess(obj) : obj;
    }

    @Override
    public Priority getPriority() {
        // Volley orders queued requests by this value, which defaults to NORMAL.
        return priority;
    }

    public JsonRequest<T> setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public void setVtGuid(String vtGuid) {
        // Must be set before the response is parsed, because parseNetworkResponse compares the
        // header against it.
        this.vtGuid = vtGuid;
    }
}
