/*
 * Adds offset paging on top of BaseDataManager. Each request sends start and count, and a
 * successful response moves pageStart to the pos value the server returns. loadNextPage continues
 * from that offset, while refresh goes back to 0. By default only the page at offset 0 counts as
 * first, so only that page is cached and read from cache on the first load.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.network.business.model.MutilPageList;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class MultiPageManager<T> extends BaseDataManager<MutilPageList<T>, List<T>> {

    /**
     * Offset of the next page to request; 0 marks the first page.
     */
    protected int pageStart = 0;
    protected int pageSize = 15;

    public MultiPageManager(DataListener<List<T>> listener, String url,
            String module, String methodName) {

        super(listener, url, module, methodName);
    }

    @Override
    protected boolean isFirstPage() {

        return pageStart == 0;
    }

    @Override
    protected void onSuccess(boolean isFirstLoad, boolean cacheAllowed, MutilPageList<T> data) {

        // The listener gets the list before the offset moves, with cacheAllowed passed as its
        // firstPage flag. For example, start 0 with a response pos of 15 makes the next request
        // send start=15.
        listener.onDataLoaded(isFirstLoad, cacheAllowed, data.res);

        setPageStart(data.params.pos);
    }

    @Override
    protected void onError(VolleyError error) {

        listener.onError(error);
    }

    private void setPageStart(int pos) {

        pageStart = pos;
    }

    @Override
    public void refresh() {

        // Reset before request() so that isFirstPage is true and the first page is cached again.
        pageStart = 0;
        request();
    }

    public void loadNextPage() {

        request();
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

        params.put("start", pageStart);
        params.put("count", pageSize);
        return params;
    }

    protected abstract Type getResponseType();
}
