/*
 * Lists a dancer's videos under a header of stars taken from the host activity, which must be a
 * DanceTeamDetailActivity. initLoader only creates the loader, and onStarSelected sets its uid and
 * refreshes it. Pages come back through onDataLoaded and go to the star header adapter. Refresh
 * and next-page requests go to the same loader.
 */
package cn.veldatia.gcw.fragments;

import android.os.Bundle;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.DanceTeamDetailActivity;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.business.DanceDetailPageManager;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;
import cn.veldatia.gcw.view.adapter.StarHeaderAdapter;

import com.android.volley.VolleyError;

import java.util.List;

public class DanceTeamDetailFragment extends BaseListFragment<DanceVideo> implements DataListener<java.util.List<DanceVideo>> {
    private DanceDetailPageManager videoLoader;

    private StarHeaderAdapter starAdapter;

    @Override
    protected LoadMoreAdapter<DanceVideo> createAdapter() {
        // The cast throws ClassCastException if the fragment is placed in any other activity.
        DanceTeamDetailActivity activity = (DanceTeamDetailActivity) getActivity();
        starAdapter = new StarHeaderAdapter(getActivity(), activity.getStar());
        return starAdapter;
    }

    @Override
    protected void initLoader() {
        videoLoader = new DanceDetailPageManager(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state is shown as soon as the activity exists, before any page has arrived.
        showState(STATE_LOADING);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dance_team_detail;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> data) {
        // The refresh toast appears only for a first page after the first load, that is a later
        // refresh, not for the first load or next pages.
        if (!isFirstLoad && firstPage) {
            ToastUtil.showToast(getActivity(), getString(R.string.refresh_success));
        }
        stopRefresh();
        hideLoading();
        // firstPage replaces the adapter's items; otherwise data is appended as a further page.
        starAdapter.updateData(firstPage, data);
    }

    @Override
    protected void loadData() {
        videoLoader.refresh();
    }

    @Override
    protected void loadMore() {
        videoLoader.loadNextPage();
    }

    @Override
    public void onError(VolleyError error) {
        stopRefresh();
        showState(STATE_ERROR);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Only the start of loading is shown here; hideLoading in onDataLoaded ends it.
        if (loading) {
            showState(STATE_LOADING);
        }
    }

    public void onStarSelected(Star star) {
        // Selecting a star points the loader at that star's id and refreshes it, and the reply
        // comes back through onDataLoaded.
        videoLoader.setUid(String.valueOf(star.id));
        videoLoader.refresh();
    }

}
