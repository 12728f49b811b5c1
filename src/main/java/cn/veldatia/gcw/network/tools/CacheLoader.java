/*
 * Pairs an ApiRequest and its handler with a CacheReadTask, which tries the cached reply first and
 * falls back to sending the request.
 */
package cn.veldatia.gcw.network.tools;

import android.os.AsyncTask;

import cn.veldatia.gcw.network.AbstractResponseHandler;
import cn.veldatia.gcw.network.ApiRequest;

public class CacheLoader<T> {

    public AsyncTask<Void, Void, T> task;
    ApiRequest<T> request;
    AbstractResponseHandler<T> listener;

    public CacheLoader(ApiRequest<T> request, AbstractResponseHandler<T> listener) {
        this.task = (AsyncTask) new CacheReadTask(this);
        this.request = request;
        this.listener = listener;
    }

    public void execute() {
        // An AsyncTask may be executed only once, so each CacheLoader can run only once.
        task.execute();
    }

}
