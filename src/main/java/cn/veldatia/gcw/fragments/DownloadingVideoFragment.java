package cn.veldatia.gcw.fragments;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.view.adapter.DownloadTaskAdapter;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;

/**
 * Lists active download tasks; there is no pull to refresh, and updates go through
 * DownloadTaskAdapter.
 */
public class DownloadingVideoFragment extends BaseListFragment<DownloadTask> {

    @Override
    protected LoadMoreAdapter<DownloadTask> createAdapter() {
        return new DownloadTaskAdapter(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dance_team_detail;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    /**
     * Only triggers a throttled redraw; the selection is not touched here.
     */
    public void clearSelection() {
        DownloadTaskAdapter taskAdapter = (DownloadTaskAdapter) adapter;
        taskAdapter.throttledNotify();
    }

    /**
     * Only asks the adapter to refresh; the tasks are not paused here.
     */
    public void pauseAll() {
        DownloadTaskAdapter taskAdapter = (DownloadTaskAdapter) adapter;
        taskAdapter.refreshAsync();
    }
}
