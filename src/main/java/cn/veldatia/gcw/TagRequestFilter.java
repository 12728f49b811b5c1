/*
 * Volley filter matching requests whose tag equals the application's APP_TAG;
 * BaseApplication.cancelAll passes it so only requests tagged by addToRequestQueue are cancelled.
 */
package cn.veldatia.gcw;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class TagRequestFilter implements RequestQueue.RequestFilter {

    final BaseApplication app;

    TagRequestFilter(BaseApplication app) {
        this.app = app;
    }

    @Override
    public boolean apply(Request<?> request) {
        return request.getTag().equals(app.APP_TAG);
    }

}
