/*
 * Runs a paged video search whose query is one key-value pair chosen by the caller. search stores
 * the pair and restarts from offset 0, loadNextPage keeps the same pair, and caching is off in
 * both directions.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.model.MutilPageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SearchManager extends MultiPageManager<DanceVideo> {

    private String paramKey;
    private String paramValue;

    public SearchManager(DataListener<List<DanceVideo>> listener) {
        super(listener, "intfVideo/search", "intfVideo", "search");
    }

    @Override
    protected boolean isCacheAllowed() {
        return false;
    }

    @Override
    protected boolean shouldReadCacheFirst(boolean isFirstLoad) {
        return false;
    }

    /**
     * Goes through MultiPageManager.refresh, so pageStart is reset to 0 before the new query is
     * sent.
     */
    public void search(String key, String value) {
        paramKey = key;
        paramValue = value;
        super.refresh();
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> params) {
        params = super.buildParams(params);
        // The caller's key is added next to start and count; a key named "start" or "count" would
        // replace the paging value in the map.
        params.put(paramKey, paramValue);
        return params;
    }

    @Override
    protected Type getResponseType() {

        return new TypeToken<MutilPageList<DanceVideo>>() {
        }.getType();
    }

    @Override
    protected void notifyLoading(boolean isFirstLoad) {
        // Sends cacheAllowed instead of isFirstLoad, so each new search reports true and later
        // pages report false.
        listener.onLoadingChanged(cacheAllowed);
    }
}
