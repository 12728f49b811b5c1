/*
 * Shows a paged list of songs. The loader is created and asked for its first page when the base
 * class sets up loading, pull-to-refresh reloads it, and reaching the end asks for the next page.
 * Each page arrives through onDataLoaded, which ends the refresh and loading views and hands the
 * page to the adapter. An error switches the view to the error state.
 */
package cn.veldatia.gcw.fragments;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.AllPeopleDanceSong;
import cn.veldatia.gcw.network.business.AllPeopleDanceManager;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.view.adapter.AllPeopleDanceAdapter;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;

import com.android.volley.VolleyError;

import java.util.List;

public class AllPeopleSongFragment extends BaseListFragment<AllPeopleDanceSong> implements DataListener<java.util.List<AllPeopleDanceSong>> {

    private AllPeopleDanceManager songLoader;

    private AllPeopleDanceAdapter songAdapter;

    @Override
    protected LoadMoreAdapter<AllPeopleDanceSong> createAdapter() {
        // The adapter is kept in a typed field so that onDataLoaded can pass it song pages.
        songAdapter = new AllPeopleDanceAdapter(getActivity());
        return songAdapter;
    }

    @Override
    protected void initLoader() {
        songLoader = new AllPeopleDanceManager(this);
        songLoader.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dance_team_detail;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        songLoader.refresh();
    }

    @Override
    protected void loadMore() {
        songLoader.loadNextPage();
    }

    @Override
    public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<AllPeopleDanceSong> data) {
        // A toast confirms only a first page that arrives after the first load, that is, a later
        // refresh.
        if (!isFirstLoad && firstPage) {
            ToastUtil.showToast(getActivity(), getString(R.string.refresh_success));
        }
        stopRefresh();
        hideLoading();
        // firstPage replaces the list, otherwise the page is appended.
        songAdapter.updateSongs(firstPage, data);
    }

    @Override
    public void onError(VolleyError error) {
        stopRefresh();
        showState(STATE_ERROR);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Only the start of loading changes the state; hideLoading in onDataLoaded ends it.
        if (loading) {
            showState(STATE_LOADING);
        }
    }
}
