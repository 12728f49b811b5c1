/*
 * Base handler that gives no-op defaults, so subclasses must supply only onSuccess and
 * onNetworkError. ApiRequest binds itself in its constructor, which getCacheKey relies on.
 */
package cn.veldatia.gcw.network;

/**
 * Response处理类默认实现
 */
public abstract class AbstractResponseHandler<Enty> implements ResponseHandler<Enty> {
    private ApiRequest<Enty> request;

    @Override
    public void onNotModified() {
    }

    @Override
    public void onError(int errno, String errmsg) {
    }

    @Override
    public boolean shouldHandleError(int errno) {
        // Returning false sends every parsed response down the success path.
        return false;
    }

    @Override
    public Enty preprocess(Enty obj) {
        return obj;
    }

    void bindRequest(ApiRequest<Enty> request) {
        this.request = request;
    }

    protected String getCacheKey() {
        return request.getCacheKey();
    }
}
