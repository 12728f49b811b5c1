/*
 * Click listener that finishes the activity hosting the given SearchFragment, closing the whole
 * screen.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

		final SearchFragment fragment;

		CloseClickListener(SearchFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.getActivity().finish();
		}
	}
