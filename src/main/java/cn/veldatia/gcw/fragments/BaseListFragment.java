/*
 * Base for list screens: onViewInflated wires a RecyclerView to the adapter from createAdapter,
 * and optionally a pull-to-refresh frame and a load-more scroll listener. onActivityCreated then
 * wraps the list in a state container and runs the initExtra and initLoader hooks. Subclasses
 * start their requests in loadData and loadMore. RefreshHandler, RetryClickListener and
 * LoadMoreScrollListener call back into these hooks and read the package-private fields. The
 * scrolling flag is set by scroll events and cleared when a pull refresh starts.
 */
package cn.veldatia.gcw.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.DisplayUtils;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;
import cn.veldatia.gcw.view.widgets.EmptyViewContainer;
import cn.veldatia.gcw.view.widgets.loading.LoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseListFragment<T> extends BaseLayoutFragment {
  /**
   * Keys passed to showState; their values match the names of onLoading and refreshError below,
   * which build the views for those states.
   */
  public static final String STATE_LOADING = "onLoading";
  public static final String STATE_ERROR = "refreshError";
  /**
   * Package-private so LoadMoreScrollListener can read the last visible position.
   */
  LinearLayoutManager layoutManager;
  protected RecyclerView recyclerView;
  protected LoadMoreAdapter<T> adapter;
  protected EmptyViewContainer stateView;
  protected PtrFrameLayout ptrFrame;
  protected boolean scrolling = false;
  private View ptrFrameView;

  protected int getFirstVisiblePosition() {
    return layoutManager.findFirstVisibleItemPosition();
  }

  protected int getLastVisiblePosition() {
    return layoutManager.findLastVisibleItemPosition();
  }

  protected abstract LoadMoreAdapter<T> createAdapter();

  @Override
  protected void onViewInflated(LayoutInflater inflater, View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.list);
    adapter = createAdapter();
    adapter.setLoadListener(this);
    ptrFrameView = view.findViewById(R.id.ptr_frame);
    // The frame is only configured when the layout has it and the subclass allows pull-to-refresh;
    // otherwise ptrFrame stays null and stopRefresh does nothing.
    if (ptrFrameView != null && isPullToRefreshEnabled()) {
      ptrFrame = (PtrFrameLayout) ptrFrameView;
      LoadingView loadingView = new LoadingView(getActivity());
      loadingView.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      loadingView.setUp(ptrFrame);
      loadingView.setPadding(0, DisplayUtils.dp2px(getActivity(), 10.0F), 0, 0);
      ptrFrame.setDurationToCloseHeader(1000);
      ptrFrame.setHeaderView(loadingView);
      ptrFrame.addPtrUIHandler(loadingView);
      // With this library's pull-to-refresh mode off, the refresh starts on release instead of as
      // soon as the header is pulled far enough.
      ptrFrame.setPullToRefresh(false);
      ptrFrame.setPtrHandler(new RefreshHandler(this));
    }
    layoutManager = createLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    adapter.setRecyclerView(recyclerView);
    if (isLoadMoreEnabled()) {
      recyclerView.setOnScrollListener(new LoadMoreScrollListener(this));
    }
  }

  public boolean isScrolling() {
    return scrolling;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (ptrFrameView != null) {

      Logger.logDebug("has parent:" + (ptrFrameView.getParent() == null));
      // The container wraps the whole pull frame when the layout has one, even if pull-to-refresh
      // was disabled, so state views replace the frame and not just the list.
      stateView = new EmptyViewContainer(getActivity(), ptrFrameView);
    } else {
      stateView = new EmptyViewContainer(getActivity(), recyclerView);
    }
    // initExtra runs before initLoader, so extra setup is finished before a subclass starts its
    // first request there.
    initExtra();
    initLoader();
  }

  public void showState(String key) {
    // The target is set on every call; RetryClickListener later dispatches on the container
    // without setting it again.
    stateView.setEventTarget(this);
    stateView.dispatchEvent(key);
  }

  protected void initLoader() {
  }

  protected void loadData() {
  }

  protected void loadMore() {
  }

  protected LinearLayoutManager createLayoutManager(Context activity) {
    return new LinearLayoutManager(activity);
  }

  @Override
  public void onResume() {
    super.onResume();
    adapter.notifyDataSetChanged();
  }

  public void showLoading() {
    stateView.showEmptyView();
  }

  public void hideLoading() {
    stateView.showContent();
  }

  protected void initExtra() {
  }

  public void stopRefresh() {
    if (ptrFrame != null) {
      ptrFrame.refreshComplete();
    }
  }

  protected boolean isLoadMoreEnabled() {
    return false;
  }

  protected boolean isPullToRefreshEnabled() {
    return true;
  }

  public View onLoading() {
    return LayoutInflater.from(getActivity()).inflate(R.layout.default_loading_view, null);
  }


  public View refreshError() {
    View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.network_error_view, null);
    // Tapping the error view reloads through RetryClickListener.
    errorView.setOnClickListener(new RetryClickListener(this));
    return errorView;
  }


  public void hideState() {
    stateView.showContent();
  }
}
