/*
 * Callbacks for the outcomes of one API call, plus hooks that choose which error codes count and
 * that preprocess the entity.
 */
package cn.veldatia.gcw.network;

import com.android.volley.VolleyError;

/**
 * Volley返回处理接口
 */
public interface ResponseHandler<Enty> {
    public void onSuccess(Enty obj);

    public void onNotModified();

    public void onError(int errno, String errmsg);

    public void onNetworkError(VolleyError error);

    public boolean shouldHandleError(int errno);

    public Enty preprocess(Enty obj);
}
