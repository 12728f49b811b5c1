/*
 * PtrHandler given to the base list's pull frame: a pull is allowed only when the library's
 * default check finds the content cannot scroll further up, and a started refresh clears the
 * scrolling flag and reloads through loadData.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RefreshHandler implements PtrHandler {
    
    final BaseListFragment baseFragment;
    
    RefreshHandler(BaseListFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
      return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
      baseFragment.scrolling = false;
      baseFragment.loadData();
    }
  }
