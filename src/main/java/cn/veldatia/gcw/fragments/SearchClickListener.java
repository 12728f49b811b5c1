/*
 * Click listener that opens SearchVideoActivity from the SquareFragment's activity; it is set on
 * the title bar's right button.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;

import cn.veldatia.gcw.activitys.SearchVideoActivity;

class SearchClickListener implements View.OnClickListener {

		final SquareFragment squareFragment;

		SearchClickListener(SquareFragment squareFragment) {
			this.squareFragment = squareFragment;
		}

		@Override
		public void onClick(View v) {
			SearchVideoActivity.start(squareFragment.getActivity());
		}
	}
