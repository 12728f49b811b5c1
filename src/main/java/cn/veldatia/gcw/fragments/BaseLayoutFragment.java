/*
 * Base fragment that inflates the layout given by getLayoutId, keeps it in rootView, and then
 * calls onViewInflated so that subclasses can look up their views in it.
 */
package cn.veldatia.gcw.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.veldatia.gcw.StatsFragment;

abstract public class BaseLayoutFragment extends StatsFragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewInflated(inflater, rootView);
        return rootView;
    }

    protected abstract void onViewInflated(LayoutInflater inflater, View rootView);

    protected abstract int getLayoutId();

    protected int resolveColor(int colorId) {
        return getResources().getColor(colorId);
    }
}
