/*
 * Stand-in for the stream resolver client's request base (com.qihoo.xstmcrack.httpservices
 * .AsyncRequest), an outside library no registry serves: an AsyncTask whose result goes to one
 * listener on the main thread.
 */
package com.qihoo.xstmcrack.httpservices;

import android.os.AsyncTask;

public abstract class AsyncRequest extends AsyncTask<Object, Void, Object> {

    public interface OnRecivedDataListener {
        void OnRecivedData(AsyncRequest request, Object result);
    }

    private volatile OnRecivedDataListener listener;

    public void setOnRecivedDataListener(OnRecivedDataListener listener) {
        this.listener = listener;
    }

    public void executeOnPoolExecutor(Object... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected void onPostExecute(Object result) {
        OnRecivedDataListener l = listener;
        if (l != null) {
            l.OnRecivedData(this, result);
        }
    }
}
