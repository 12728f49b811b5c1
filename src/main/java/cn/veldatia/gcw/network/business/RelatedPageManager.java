/*
 * Loads videos similar to one video id set with setVideoId, always as a single list of 6 items,
 * without reading or writing cache.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.model.SinglePageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 相关推荐列表
 */

public class RelatedPageManager extends SinglePageManager<DanceVideo> {
    
    /**
     * Sent as "vid"; it needs to be set before the request is made.
     */
    private String videoId;
    
    public RelatedPageManager(DataListener<List<DanceVideo>> listener) {
        super(listener, "intfVideo/getSimilar", "intfVideo", "getSimilar");
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    
    @Override
    protected boolean shouldReadCacheFirst(boolean isFirstLoad) {
        return false;
    }

    @Override
    protected boolean isCacheAllowed() {
        return false;
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> params) {
        // No paging keys are sent; vnum fixes the requested count at 6.
        params.put("vid", videoId);
        params.put("vnum", 6);
        return params;
    }

    @Override
    protected Type getResponseType() {

        return new TypeToken<SinglePageList<DanceVideo>>() {
        }.getType();
    }
}
