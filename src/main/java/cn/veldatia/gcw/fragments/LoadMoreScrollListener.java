/*
 * Scroll listener that BaseListFragment installs when load-more is enabled; it marks the fragment
 * as scrolling and asks it for the next page through loadMore.
 */
package cn.veldatia.gcw.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
      private final BaseListFragment baseFragment;

      LoadMoreScrollListener(BaseListFragment baseFragment) {
        this.baseFragment = baseFragment;
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        baseFragment.scrolling = true;
        // load the next page once the list settles within two items of its end
        if(baseFragment.recyclerView.getVisibility() == View.VISIBLE) {
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastVisiblePosition = baseFragment.layoutManager.findLastVisibleItemPosition();
            // Example: with 20 items, a last visible position of 18 or 19 triggers loadMore. With
            // an empty adapter the position is -1, which still passes -1 >= -2.
            if (lastVisiblePosition >= baseFragment.adapter.getItemCount() - 2) {
              baseFragment.loadMore();
            }
          }
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        baseFragment.scrolling = true;
      }

    }
