/*
 * Fetches the hot search keywords and hands them to a LabelsCallback as label groups. load builds
 * a POST request for the keywords endpoint with an empty parameter map. It always passes that
 * request to a CacheLoader together with a HotLabelsResponse, which caches the parsed result and
 * splits it into groups before calling back.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.network.ApiRequest;
import cn.veldatia.gcw.network.business.model.HotLabels;
import cn.veldatia.gcw.network.tools.CacheLoader;
import cn.veldatia.gcw.view.widgets.HotLabelsView.LabelGroup;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 热门标签数据加载
 */
public class HotLabelsManager {

    /**
     * Receives the results. HotLabelsResponse reads this field directly, so it has to be set
     * before load is called.
     */
    LabelsCallback callback;

    public HotLabelsManager(LabelsCallback callback) {

        this.callback = callback;
    }

    public void load() {

        request();
    }

    private void request() {

        // A new handler is made for each load and tied to this manager so it can reach callback.
        HotLabelsResponse callback = new HotLabelsResponse(this);

        ApiRequest<HotLabels> request = new ApiRequest<HotLabels>(
                com.android.volley.Request.Method.POST, "intfVideo/getKeywords", callback)
                .setEntityType(new TypeToken<HotLabels>(){}.getType());
		
		// 组织参数
		Map<String, Object> params = new HashMap<String, Object>();
		request.execute(params, "intfVideo", "getKeywords");

        // 预先读取缓存数据

        CacheLoader<HotLabels> cacheLoader = new CacheLoader<HotLabels>(request, callback);
        // Unlike BaseDataManager, there is no direct enqueue here; the CacheLoader is the only
        // path taken.
        cacheLoader.execute();
    }

    public static interface LabelsCallback {

        void onLabelsLoaded(LabelGroup... labels);

        void onLabelsError(VolleyError e);
    }
}
