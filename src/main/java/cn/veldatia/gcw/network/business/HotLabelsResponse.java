/*
 * Handles the keywords response for HotLabelsManager. preprocess stores the parsed HotLabels in
 * HttpCache for one day under this handler's cache key. onSuccess splits the data into a "song"
 * group and an "uname" group, and network errors go to the manager's callback.
 */
package cn.veldatia.gcw.network.business;

import android.text.format.DateUtils;

import cn.veldatia.gcw.database.HttpCache;
import cn.veldatia.gcw.network.AbstractResponseHandler;
import cn.veldatia.gcw.network.business.model.HotLabels;
import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.view.widgets.HotLabelsView.LabelGroup;

import com.android.volley.VolleyError;

/**
 * 分组标签业务逻辑响应器
 */
class HotLabelsResponse extends AbstractResponseHandler {

    final HotLabelsManager manager;

    HotLabelsResponse(HotLabelsManager manager) {

        this.manager = manager;
    }

    @Override
    public Object preprocess(Object data) {

        // Caches whatever arrives and returns the same object unchanged.
        return cacheLabels((HotLabels) data);
    }

    @Override
    public void onSuccess(Object data) {

        dispatchLabels((HotLabels) data);
    }

    /**
     * Both res.song and res.uname must be non-null or this throws. The groups are delivered in the
     * order song, then uname.
     */
    public void dispatchLabels(HotLabels labels) {

        // 分组加载
        LabelGroup song = new LabelGroup("歌曲", "song", labels.res.song.toArray());
        LabelGroup uname = new LabelGroup("达人", "uname", labels.res.uname.toArray());
        
        manager.callback.onLabelsLoaded(song, uname);
    }

    @Override
    public void onNetworkError(VolleyError e) {

        manager.callback.onLabelsError(e);
    }

    /**
     * The one-day expiry is fixed here regardless of any manager setting.
     */
    public HotLabels cacheLabels(HotLabels labels) {

        // 保存缓存
        HttpCache.getInstance().put(getCacheKey(), JsonUtils.toJson(labels), DateUtils.DAY_IN_MILLIS);

        return labels;
    }
}
