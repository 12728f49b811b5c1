/*
 * Shows song search results for a keyword. The first searchSongs call creates the loader, and each
 * call searches under the song type. Refresh and next-page requests go to that loader. Pages
 * arrive in onDataLoaded and go to the video adapter, and an error switches to the error state.
 */
package cn.veldatia.gcw.fragments;

import android.os.Bundle;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.SearchManager;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.view.adapter.DanceVideoAdapter;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;

import com.android.volley.VolleyError;

import java.util.List;

public class HotRankSongFragment extends BaseListFragment<DanceVideo> implements DataListener<java.util.List<DanceVideo>> {
    private SearchManager songLoader;

    private DanceVideoAdapter songAdapter;

    @Override
    protected LoadMoreAdapter<DanceVideo> createAdapter() {
        songAdapter = new DanceVideoAdapter(getActivity());
        return songAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state shows at once and is cleared by hideLoading when a page arrives.
        showState(STATE_LOADING);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dance_team_detail;
    }

    public void searchSongs(String keyword) {
        if (songLoader == null) {
            songLoader = new SearchManager(this);
        }
        songLoader.search("song", keyword);
    }

    @Override
    protected void loadData() {
        // Expects searchSongs to have been called first, since that is the only place songLoader
        // is created.
        songLoader.refresh();
    }

    @Override
    protected void loadMore() {
        songLoader.loadNextPage();
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> data) {
        // A toast confirms only a first page that arrives after the first load, that is, a later
        // refresh.
        if (!isFirstLoad && firstPage) {
            ToastUtil.showToast(getActivity(), getString(R.string.refresh_success));
        }
        stopRefresh();
        hideLoading();
        // firstPage replaces the current results, otherwise the page is appended.
        songAdapter.updateItems(firstPage, data);
    }

    @Override
    public void onError(VolleyError error) {
        stopRefresh();
        showState(STATE_ERROR);
    }

    /**
     * Loading changes are not shown here; the view changes only through the state set in
     * onActivityCreated and through hideLoading.
     */
    @Override
    public void onLoadingChanged(boolean loading) {

    }
}
