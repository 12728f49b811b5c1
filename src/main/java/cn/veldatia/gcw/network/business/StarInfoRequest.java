/*
 * Fetches one user's info as a Star list from a single-page endpoint, with caching and cache-first
 * reads both switched off.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.business.model.SinglePageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class StarInfoRequest extends SinglePageManager<Star> {

    private String userId;

    public StarInfoRequest(DataListener<List<Star>> listener) {
        super(listener, "intfUser/getInfo", "intfUser", "getInfo");
    }

    /**
     * Only stores the id and starts no load; buildParams reads it when the request is built, so
     * set it before loading, or uid is put as null.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<SinglePageList<Star>>() {
        }.getType();
    }

    @Override
    protected boolean isCacheAllowed() {
        return false;
    }
    
    @Override
    protected boolean shouldReadCacheFirst(boolean isFirstLoad) {
        return false;
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> params) {
        params.put("uid", userId);
        return params;
    }

}
