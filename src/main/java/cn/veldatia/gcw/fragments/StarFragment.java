/*
 * List of Star items loaded page by page through a StarFeedRequest. initLoader creates the request
 * and starts the first refresh. onDataLoaded ends the pull animation, hands the page to the
 * adapter and shows the content; onError ends the animation and shows the error state.
 * Pull-to-refresh stays on through the base default.
 */
package cn.veldatia.gcw.fragments;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.StarFeedRequest;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;
import cn.veldatia.gcw.view.adapter.StarAdapter;

import com.android.volley.VolleyError;

import java.util.List;

public class StarFragment extends BaseListFragment<Star> implements DataListener<List<Star>> {
  private StarAdapter starAdapter;
  private StarFeedRequest starLoader;

  @Override
  protected LoadMoreAdapter<Star> createAdapter() {
    starAdapter = new StarAdapter(getActivity());
    return starAdapter;
  }

  @Override
  protected void loadData() {
    starLoader.refresh();
  }

  @Override
  protected void initLoader() {
    starLoader = new StarFeedRequest(this);
    loadData();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_star;
  }

  @Override
  protected void loadMore() {
    starLoader.loadNextPage();
  }

  @Override
  protected boolean isLoadMoreEnabled() {
    return true;
  }

  @Override
  public void onLoadingChanged(boolean loading) {

  }

  @Override
  public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<Star> response) {
    // The toast shows only for a refresh after the first load, not for the first load or a next
    // page.
    if (!isFirstLoad && firstPage) {
      ToastUtil.showToast(getActivity(), getString(R.string.refresh_success));
    }
    stopRefresh();
    starAdapter.updateStars(firstPage, response);
    hideState();
  }

  @Override
  public void onError(VolleyError error) {
    stopRefresh();
    showState(STATE_ERROR);
  }

}
