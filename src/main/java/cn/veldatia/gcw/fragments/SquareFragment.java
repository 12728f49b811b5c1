/*
 * Main square page: a list of DanceVideo items under a banner carousel, with a search button, a
 * scroll-to-top button and an invite button. Two loaders feed it: SquarePageManager pages the
 * videos into this fragment, and CarouselManager sends banners through ScrollItemCallback. From
 * onActivityCreated until onDestroyView the fragment also listens to VideoCache, giving it the
 * shown video list and refreshing a changed video's row when it lies in the visible range.
 */
package cn.veldatia.gcw.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.models.ScrollItem;
import cn.veldatia.gcw.network.business.CarouselManager;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.SquarePageManager;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.util.VideoCache;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;
import cn.veldatia.gcw.view.adapter.SquareHeaderAdapter;

import com.android.volley.VolleyError;

import java.util.List;

public class SquareFragment extends TitleBarFragment<DanceVideo> implements VideoCache.VideoListener, DataListener<List<DanceVideo>> {
  private ImageButton scrollToTopButton;
  private ImageButton inviteButton;
  /**
   * Package-private so ScrollItemCallback can set the banners on it.
   */
  SquareHeaderAdapter squareAdapter;
  private SquarePageManager squareLoader;
  /**
   * Created with the fragment, so it already exists when initLoader passes it to CarouselManager.
   */
  private DataListener<List<ScrollItem>> scrollItemCallback = new ScrollItemCallback(this);
  private CarouselManager scrollItemLoader;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_square;
  }

  @Override
  protected LoadMoreAdapter<DanceVideo> createAdapter() {
    squareAdapter = new SquareHeaderAdapter(getActivity());
    return squareAdapter;
  }

  @Override
  protected void onViewInflated(LayoutInflater inflater, View view) {
    // super sets up the list and the title bar first; the two buttons are found afterwards in the
    // same view.
    super.onViewInflated(inflater, view);
    scrollToTopButton = (ImageButton) view.findViewById(R.id.scroll_to_top);
    scrollToTopButton.setOnClickListener(new ScrollToTopListener(this));
    inviteButton = (ImageButton) view.findViewById(R.id.invitation_friends);
    inviteButton.setOnClickListener(new InviteClickListener(this));
  }

  @Override
  protected void initLoader() {
    squareLoader = new SquarePageManager(this);
    scrollItemLoader = new CarouselManager(scrollItemCallback);
    loadData();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Paired with removeListener in onDestroyView, so the cache stops calling back once the views
    // are gone.
    VideoCache.getInstance().addListener(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    VideoCache.getInstance().removeListener(this);
  }

  @Override
  protected void initTitleBar(View view) {
    // super looks up titleText, rightText and rightButton, which are used below.
    super.initTitleBar(view);
    titleText.setText(R.string.square);
    rightText.setText(R.string.search);
    rightButton.setOnClickListener(new SearchClickListener(this));
    rightButton.setBackgroundResource(R.drawable.square_search_btn_bg);
  }

  @Override
  protected boolean isLoadMoreEnabled() {
    return true;
  }

  @Override
  public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> response) {
    if (!isFirstLoad && firstPage) {
      ToastUtil.showToast(getActivity(), getString(R.string.refresh_success));
    }
    stopRefresh();
    hideState();
    squareAdapter.updateItems(firstPage, response);
  }

  @Override
  public void onError(VolleyError error) {
    stopRefresh();
    showState(STATE_ERROR);
  }

  @Override
  public void onLoadingChanged(boolean loading) {

  }

  @Override
  protected void loadData() {
    // A refresh reloads both the videos and the carousel; loadMore below pages only the videos.
    squareLoader.refresh();
    scrollItemLoader.refresh();
  }

  @Override
  protected void loadMore() {
    squareLoader.loadNextPage();
  }

  @Override
  public List<DanceVideo> getVideoList() {
    return squareAdapter.getItems();
  }

  @Override
  public void onVideoChanged(Object item) {
    int firstVisiblePosition = getFirstVisiblePosition();
    int lastVisiblePosition = getLastVisiblePosition();
    // list positions: the banner and the button row come before the videos
    squareAdapter.refreshItem((DanceVideo) item, Math.max(0, firstVisiblePosition - 2), lastVisiblePosition - 2);
  }

}
