/*
 * Click listener that jumps the SquareFragment list to its first position, without smooth
 * scrolling.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;

class ScrollToTopListener implements View.OnClickListener {

		final SquareFragment squareFragment;

		ScrollToTopListener(SquareFragment squareFragment) {
			this.squareFragment = squareFragment;
		}

		@Override
		public void onClick(View v) {
			squareFragment.recyclerView.scrollToPosition(0);
		}
	}
