/*
 * Receives carousel items for SquareFragment and hands them to its adapter as banners; loading
 * changes and errors are ignored, so a failed carousel request leaves the page state unchanged.
 */
package cn.veldatia.gcw.fragments;

import cn.veldatia.gcw.models.ScrollItem;
import cn.veldatia.gcw.network.business.DataListener;

import com.android.volley.VolleyError;

import java.util.List;

class ScrollItemCallback implements DataListener<List<ScrollItem>> {

		final SquareFragment squareFragment;

		ScrollItemCallback(SquareFragment squareFragment) {
			this.squareFragment = squareFragment;
		}

		@Override
		public void onLoadingChanged(boolean isLoading) {

		}

		@Override
		public void onError(VolleyError message) {

		}

		@Override
		public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<ScrollItem> response) {
			squareFragment.squareAdapter.setBanners(response);
		}
	}
