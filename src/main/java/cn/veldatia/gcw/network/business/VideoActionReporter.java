/*
 * Reports one action on a video: it builds a POST to the action statistics endpoint carrying the
 * video id and the action string, then sends it, with the OptItem reply going to an
 * ActionStatListener.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.network.ApiRequest;
import cn.veldatia.gcw.network.business.model.OptItem;

import java.util.HashMap;
import java.util.Map;

public class VideoActionReporter {

    public void reportVideoAction(int videoId, String action) {
        ApiRequest<OptItem> request = new ApiRequest<OptItem>(com.android.volley.Request.Method.POST,
                "intfVideo/actStat", new ActionStatListener(this))
                .setEntityClass(OptItem.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vid", videoId);
        params.put("handle", action);
        // execute is handed the params together with the object and method names before enqueue is
        // called.
        request.execute(params, "intfVideo", "actStat");
        request.enqueue();
    }

}
