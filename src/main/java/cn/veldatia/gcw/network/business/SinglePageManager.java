/*
 * Treats the response as one whole list. Every request counts as the first page, so cacheAllowed
 * is always true, responses are cached, and data reaches the listener with firstPage true. Cache
 * is read first only on the very first request. Subclasses add parameters by overriding
 * buildParams, which adds none here.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.network.business.model.SinglePageList;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

/**
 * 单页面列表管理器
 */
public abstract class SinglePageManager<T> extends BaseDataManager<SinglePageList<T>, List<T>> {

    public SinglePageManager(DataListener<List<T>> listener, String url, String module, String methodName) {
        super(listener, url, module, methodName);
    }

    @Override
    protected boolean isFirstPage() {
        return true;
    }

    @Override
    protected void onSuccess(boolean isFirstLoad, boolean cacheAllowed, SinglePageList<T> data) {
        listener.onDataLoaded(isFirstLoad, cacheAllowed, data.res);
    }

    @Override
    protected void onError(VolleyError error) {
        listener.onError(error);
    }

    @Override
    protected boolean shouldReadCacheFirst(boolean isFirstLoad) {
        return isFirstLoad;
    }

    @Override
    protected boolean isCacheAllowed() {
        return cacheAllowed;
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> params) {

        return params;
    }

}
