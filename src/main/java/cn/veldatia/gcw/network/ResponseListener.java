/*
 * Adapts Volley's success and error listeners to a ResponseHandler. A successful response carries
 * a JsonData, and its errno is checked with the handler's shouldHandleError to choose onError or
 * onSuccess. Volley errors become onNotModified for a 304, onError when the error body holds an
 * envelope with a claimed errno, and onNetworkError otherwise. A null handler turns every callback
 * into a no-op, and then no code counts as an error.
 */
package cn.veldatia.gcw.network;

import cn.veldatia.gcw.network.model.JsonData;
import cn.veldatia.gcw.network.model.ResponseJsonData;
import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

/**
 * 为Volley的Request设置返回事件监听
 * 事件的实际处理由外部的来设定
 */
class ResponseListener<Enty> implements Response.ErrorListener, Response.Listener<JsonData<Enty>> {

    private ResponseHandler<Enty> handler = null;

    public ResponseListener(ResponseHandler<Enty> handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(JsonData<Enty> response) {
        handleResult(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A 304 arrives here because JsonRequest turns it into an error response.
        if (error.networkResponse != null && error.networkResponse.statusCode == 304) {
            if (handler != null) {
                handler.onNotModified();
            }
        } else {
            if (handler != null) {
                if (error.networkResponse != null) {
                    Logger.logDebug("code:" + error.networkResponse.statusCode);

                    try {
                        // Error bodies are parsed as plain UTF-8 JSON, without the decryption used
                        // for successful responses.
                        String body = new String(error.networkResponse.data, "UTF-8");
                        ResponseJsonData responseJsonData = JsonUtils.fromJson(body, ResponseJsonData.class);
                        // Only a parsed envelope whose errno the handler claims goes to onError.
                        // An unparsed body or an unclaimed code is reported with the original
                        // VolleyError.
                        if (responseJsonData != null && shouldHandleError(responseJsonData.getErrno())) {
                            Logger.logDebug(responseJsonData.getErrno() + " => " + responseJsonData.getErrmsg());
                            handler.onError(responseJsonData.getErrno(), responseJsonData.getErrmsg());
                        } else {
                            handler.onNetworkError(error);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        handler.onNetworkError(error);
                    }
                } else {
                    handler.onNetworkError(error);
                }
            }
        }
    }

    public void handleResult(JsonData<Enty> response) {
        // JsonRequest delivers claimed codes as success values, so this check splits them off to
        // onError and onSuccess never receives a claimed code.
        if (shouldHandleError(response.getErrno())) {
            if (handler != null) {
                handler.onError(response.getErrno(), response.getErrmsg());
            }
        } else {
            if (handler != null) {
                Enty obj = response.getData();
                handler.onSuccess(obj);
            }
        }
    }

    /**
     * 根据错误码判断是否需要处理
     *
     * @param code 错误码
     * @return 是 true；否 false
     */
    public boolean shouldHandleError(int code) {
        return (handler != null) ? handler.shouldHandleError(code) : false;
    }

    /**
     * 返回entity前预处理
     */
    public Enty preprocess(Enty obj) {
        return (handler != null) ? handler.preprocess(obj) : obj;
    }
}
