package cn.veldatia.gcw.network.business;

import com.android.volley.VolleyError;

/**
 * 业务层数据监听
 * 
 * @param <T>
 */
public interface DataListener<T> {

    /**
     * 业务数据请求成功回调
     * 
     * @param data
     */
    void onDataLoaded(boolean isFirstLoad, boolean firstPage, T data);

    /**
     * 业务数据请求失败回调
     * 
     * @param error
     */
    void onError(VolleyError error);

    /**
     * 即将加载数据，可以用来显示列表loading并以提示用户数据已经在加载了
     * 
     * @param isFirstLoad
     */
    void onLoadingChanged(boolean isFirstLoad);
}
