/*
 * Receives the OptItem reply to a video action report: a success is passed to onResult and a
 * network error is ignored.
 */
package cn.veldatia.gcw.network.business;

import cn.veldatia.gcw.network.AbstractResponseHandler;
import cn.veldatia.gcw.network.business.model.OptItem;

import com.android.volley.VolleyError;

class ActionStatListener extends AbstractResponseHandler<OptItem> {

    final VideoActionReporter owner;

    ActionStatListener(VideoActionReporter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(OptItem response) {
        this.onResult(response);
    }

    @Override
    public void onNetworkError(VolleyError error) {

    }

    /**
     * Empty here, so the reply is dropped unless a subclass overrides this hook.
     */
    public void onResult(OptItem result) {
    }

}
