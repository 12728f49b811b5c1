/*
 * Lists running download tasks with a DownloadTaskAdapter and no pull-to-refresh. Callers either
 * redraw the rows at a limited rate through refreshThrottled or reload the task list through
 * reloadTasks. Both methods cast the adapter that createAdapter built.
 */
package cn.veldatia.gcw.fragments;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.view.adapter.DownloadTaskAdapter;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;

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
     * Redraws the rows at most once a second.
     */
    public void refreshThrottled() {
        DownloadTaskAdapter taskAdapter = (DownloadTaskAdapter) adapter;
        taskAdapter.throttledNotify();
    }

    /**
     * Reloads the task list from the download manager.
     */
    public void reloadTasks() {
        DownloadTaskAdapter taskAdapter = (DownloadTaskAdapter) adapter;
        taskAdapter.refreshAsync();
    }
}
