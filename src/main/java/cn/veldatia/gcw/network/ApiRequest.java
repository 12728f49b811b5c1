/*
 * Wraps a Volley-based JsonRequest in a small builder. The constructor binds the handler and wraps
 * it in a ResponseListener, and the setters choose how response data is deserialized. execute
 * attaches a fresh GUID and the signed parameters, and enqueue hands the request to the
 * application queue. execute must run before enqueue so that the body and the response GUID check
 * have their values.
 */
package cn.veldatia.gcw.network;

import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.network.tools.RequestSigner;
import cn.veldatia.gcw.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;

public class ApiRequest<T> {
    private JsonRequest<T> request;
    private ResponseListener<T> listener;
    private Class<T> entityClass;
    private Type entityType;

    public ApiRequest(int method, String url, AbstractResponseHandler<T> handler) {
        // Binding first lets the handler's getCacheKey reach this request later.
        handler.bindRequest(this);
        this.listener = new ResponseListener<T>(handler);
        this.request = new JsonRequest<T>(method, url, this.listener);
    }

    public void execute(Map<String, Object> params, String module, String methodName) {
        Logger.logDebug("object:" + module + " method:" + methodName);
        // A new random GUID is made on each call. JsonRequest rejects any response whose vt_guid
        // header does not echo it.
        String vtGuid = UUID.randomUUID().toString();
        request.setVtGuid(vtGuid);
        request.setParams(RequestSigner.buildSignedParams(params, module, methodName, vtGuid));
    }

    /**
     * JsonRequest clears the other target when one is set, but this wrapper's getters keep
     * whatever was last stored in each field.
     */
    public ApiRequest<T> setEntityClass(Class<T> entityClass) {
        this.request.setEntityClass(entityClass);
        this.entityClass = entityClass;
        return this;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public ApiRequest<T> setEntityType(Type entityType) {
        this.request.setEntityType(entityType);
        this.entityType = entityType;
        return this;
    }

    public Type getEntityType() {
        return entityType;
    }

    public void setHeaderInjector(HeaderInjector injector) {
        this.request.setHeaderInjector(injector);
    }

    public ApiRequest<T> setPriority(Request.Priority priority) {
        this.request.setPriority(priority);
        return this;
    }

    public String getBody() {
        String body = "";
        try {
            // Body bytes are decoded with the platform default charset. On AuthFailureError the
            // empty string is returned.
            body = new String(request.getBody());
        } catch (AuthFailureError e) {

        }

        return body;
    }

    public void markDelivered() {
        request.markDelivered();
    }

    public void enqueue() {
        try {
            Logger.logDebug("url:" + request.getOriginUrl() + "  params:" + JsonUtils.toJson(request.getParams()));
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        // Logging happens before sending. send adds the request to the queue held by
        // BaseApplication.
        request.send();
    }

    public void cancel() {
        this.request.cancel();
    }

    public JsonRequest<T> getRequest() {
        return request;
    }

    public String getCacheKey() {
        return request.getCacheKey();
    }
}
