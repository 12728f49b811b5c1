/*
 * Pages through the video ranking as DanceVideo items. Unlike the default multi-page flow, it
 * never reads cache before the request and never stores responses, so every load comes from the
 * network.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.model.MutilPageList;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 热舞排行管理器
 */

public class HotDanceRankManager extends MultiPageManager<DanceVideo> {

    public HotDanceRankManager(DataListener<List<DanceVideo>> listener) {
        super(listener, "intfVideo/getVideoRank", "intfVideo", "getVideoRank");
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
    protected Type getResponseType() {

        return new TypeToken<MutilPageList<DanceVideo>>() {
        }.getType();
    }
}
