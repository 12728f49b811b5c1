/*
 * Passes network results back to a BaseDataManager. preprocess caches the parsed data when the
 * manager allows it, and success and network errors are forwarded to the manager's onSuccess and
 * onError.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.network.AbstractResponseHandler;

import com.android.volley.VolleyError;

class ManagerResponseCallback extends AbstractResponseHandler {

    final BaseDataManager manager;
    /**
     * Captured when the request was built, unlike cacheAllowed, which is read from the manager at
     * response time.
     */
    final boolean wasFirstLoad;

    ManagerResponseCallback(BaseDataManager manager, boolean wasFirstLoad) {

        this.manager = manager;
        this.wasFirstLoad = wasFirstLoad;
    }

    @Override
    public void onSuccess(Object data) {

        manager.onSuccess(wasFirstLoad, manager.cacheAllowed, data);
    }

    @Override
    public void onNetworkError(VolleyError e) {

        manager.onError(e);
    }

    @Override
    public Object preprocess(Object data) {

        if (manager.isCacheAllowed()) {
            manager.cacheData(getCacheKey(), data);
        }
        return data;
    }

}
