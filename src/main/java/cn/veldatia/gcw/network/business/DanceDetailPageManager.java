/*
 * Pages through the video feed of one user id set with setUid. It uses the same endpoint as
 * SquarePageManager, but with caching off in both directions: no cache read before the request and
 * no storing of responses.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.model.MutilPageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DanceDetailPageManager extends MultiPageManager<DanceVideo> {

    /**
     * Sent as "uid" with every page; it is still null if setUid was not called before the request.
     */
    public String uid;

    public DanceDetailPageManager(DataListener<List<DanceVideo>> listener) {
        super(listener, "intfVideo/getFeed", "intfVideo", "getFeed");
    }

    public void setUid(String uid) {
        this.uid = uid;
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
        // The parent adds the paging keys start and count before uid is added.
        params = super.buildParams(params);
        params.put("uid", uid);
        return params;
    }

    @Override
    protected Type getResponseType() {

        return new TypeToken<MutilPageList<DanceVideo>>() {
        }.getType();
    }
}
