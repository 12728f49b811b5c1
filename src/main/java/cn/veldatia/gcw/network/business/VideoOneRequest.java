/*
 * Loads a single DanceVideo by id from a single-page endpoint, with caching and cache-first reads
 * both switched off.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.model.SinglePageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class VideoOneRequest extends SinglePageManager<DanceVideo> {

    private String videoId;

    public VideoOneRequest(DataListener<List<DanceVideo>> listener) {
        super(listener, "intfVideo/getOne", "intfVideo", "getOne");
    }

    /**
     * Storing the id immediately calls refresh, so each call starts a load for the new id;
     * buildParams sends it as vid.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
        refresh();
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<SinglePageList<DanceVideo>>() {
        }.getType();
    }

    @Override
    protected boolean isCacheAllowed() {
        return false;
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> params) {
        // If setVideoId was never called, vid is put as null.
        params.put("vid", videoId);
        return params;
    }

    @Override
    protected boolean shouldReadCacheFirst(boolean isFirstLoad) {
        return false;
    }

}
