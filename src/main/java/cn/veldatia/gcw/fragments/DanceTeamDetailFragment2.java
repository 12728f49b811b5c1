/*
 * List screen for DanceVideo items fed by a HotDanceRankManager, with pull-to-refresh and paging
 * on scroll. initLoader creates the manager and starts the first refresh. Results come back
 * through onDataLoaded, which ends the pull animation, shows the content and passes the page to
 * the adapter; onError ends the animation and shows the error state.
 */
package cn.veldatia.gcw.fragments;

import android.os.Bundle;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.HotDanceRankManager;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.view.adapter.HotRankAdapter;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;

import com.android.volley.VolleyError;

import java.util.List;

public class DanceTeamDetailFragment2 extends BaseListFragment<DanceVideo> implements DataListener<List<DanceVideo>> {
  HotRankAdapter danceVideoAdapter;
  HotDanceRankManager danceVideoLoader;

  @Override
  protected LoadMoreAdapter<DanceVideo> createAdapter() {
    danceVideoAdapter = new HotRankAdapter(getActivity());
    return danceVideoAdapter;
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Must follow super, which creates stateView and has already started the first request from
    // initLoader.
    showState(BaseListFragment.STATE_LOADING);
  }

  @Override
  protected void initLoader() {
    danceVideoLoader = new HotDanceRankManager(this);
    loadData();
  }

  @Override
  public void onLoadingChanged(boolean loading) {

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
    danceVideoLoader.refresh();
  }

  @Override
  protected void loadMore() {
    danceVideoLoader.loadNextPage();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_dance_team_detail;
  }

  @Override
  public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> response) {
    // The toast appears only for a refresh after the first load (isFirstLoad false, firstPage
    // true); the first load and any later page show none.
    if (!isFirstLoad && firstPage) {
      ToastUtil.showToast(getActivity(), getString(R.string.refresh_success));
    }
    stopRefresh();
    hideLoading();
    danceVideoAdapter.updateData(firstPage, response);
  }

  @Override
  public void onError(VolleyError error) {
    stopRefresh();
    showState(STATE_ERROR);
  }
}
