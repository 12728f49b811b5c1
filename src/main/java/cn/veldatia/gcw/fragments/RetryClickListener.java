/*
 * Click listener on the error view: it reloads the data and switches back to the loading state.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final BaseListFragment baseFragment;

    RetryClickListener(BaseListFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
        public void onClick(View v) {
  			baseFragment.loadData();
            // The event target was set by the showState call that displayed this error view.
            baseFragment.stateView.dispatchEvent(BaseListFragment.STATE_LOADING);
        }
    }
