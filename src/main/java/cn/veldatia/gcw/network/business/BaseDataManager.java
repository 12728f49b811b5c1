/*
 * Sends one API request per call. request builds a POST ApiRequest for url, module and methodName,
 * lets subclasses fill the parameters, and then either reads cached data first or queues the
 * network call at once. Results come back through ManagerResponseCallback, which calls onSuccess
 * or onError and, while preprocessing, calls cacheData when isCacheAllowed is true. Two fields
 * carry state between calls: firstLoad turns false after the first request, and cacheAllowed is
 * recomputed from isFirstPage before every request. Subclasses decide paging, cache use and the
 * response type used for parsing.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.database.HttpCache;
import cn.veldatia.gcw.network.ApiRequest;
import cn.veldatia.gcw.network.tools.CacheLoader;
import cn.veldatia.gcw.network.tools.JsonUtils;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDataManager<T, E> {

    /**
     * Stays true until the first request() call; the value read there reaches the callback and the
     * listener as isFirstLoad.
     */
    protected boolean firstLoad = true;

    protected DataListener<E> listener;
    protected String url;
    protected String module;
    protected String methodName;

    /**
     * Set by request() to isFirstPage(). The callback reads it from the manager when the response
     * is handled rather than capturing it per request.
     */
    protected boolean cacheAllowed = true;

    /**
     * Expiry handed to HttpCache in milliseconds; zero or a negative value stores the entry with
     * no expiry.
     */
    protected long cacheTime;

    public BaseDataManager(DataListener<E> listener, String url, String module, String methodName) {
        this.listener = listener;
        this.url = url;
        this.module = module;
        this.methodName = methodName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Serializes data with JsonUtils and stores it under key. Null data is skipped, so a missing
     * result never replaces a stored entry.
     */
    protected void cacheData(String key, T data) {

        if (data == null) {
            return;
        }

        // 默认下不传过期时间
        if (cacheTime <= 0L) {

            HttpCache.getInstance().put(key, JsonUtils.toJson(data));
        } else {

            HttpCache.getInstance().put(key, JsonUtils.toJson(data), cacheTime);
        }
    }

    protected void request() {

        // Read before clearing, so only the very first call on this manager reports isFirstLoad as
        // true.
        boolean isFirstLoad = firstLoad;
        firstLoad = false;

        // Computed before the callback is created, so only a first-page request leads to cached
        // responses by default.
        cacheAllowed = isFirstPage();

        // 公共请求回调
        ManagerResponseCallback callback = new ManagerResponseCallback(this, isFirstLoad);

        ApiRequest<T> request = new ApiRequest<T>(
                com.android.volley.Request.Method.POST, url, callback).setEntityType(getResponseType());

        // 组织参数
        Map<String, Object> params = new HashMap<String, Object>();
        // buildParams fills the empty map; subclasses add their paging or query keys to it.
        request.execute(buildParams(params), module, methodName);

        // 是否预先读取缓存数据
        if (shouldReadCacheFirst(isFirstLoad)) {

            CacheLoader<T> cacheLoader = new CacheLoader<T>(request, callback);
            cacheLoader.execute();
        } else {

            request.enqueue();

            notifyLoading(isFirstLoad);
        }
    }

    /**
     * Subclasses can override this to change the flag sent to onLoadingChanged, as SearchManager
     * does.
     */
    protected void notifyLoading(boolean isFirstLoad) {
        listener.onLoadingChanged(isFirstLoad);
    }

    /**
     * Reissues the request with the current state. MultiPageManager overrides this to reset its
     * page offset first.
     */
    public void refresh() {

        request();
    }

    protected abstract boolean isFirstPage();

    protected abstract void onSuccess(boolean isFirstLoad, boolean cacheAllowed, T data);

    protected abstract void onError(VolleyError error);

    protected abstract boolean shouldReadCacheFirst(boolean isFirstLoad);

    protected abstract boolean isCacheAllowed();

    /**
     * 组合接口参数
     * @param params
     * @return
     */
    protected abstract Map<String, Object> buildParams(Map<String, Object> params);

    protected abstract Type getResponseType();
}
