/*
 * Favorites list built on the deletable video base. It creates a FavoriteVideoAdapter that reports
 * selection changes back here, and it sets the favorites empty view.
 */
package cn.veldatia.gcw.fragments;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.view.adapter.FavoriteVideoAdapter;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;

public class FavoriteListFragment extends DeletableVideoFragment {

    @Override
    protected LoadMoreAdapter<DanceVideo> createAdapter() {
        FavoriteVideoAdapter adapter = new FavoriteVideoAdapter(getActivity());
        adapter.setSelectionListener(this);
        return adapter;
    }

    @Override
    protected void initExtra() {
        stateView.setEmptyView(R.layout.favorite_empty_view);
    }
}
