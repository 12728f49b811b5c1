/*
 * Shows videos related to the one playing in a VideoPlayActivityNew host, and passes clicks and
 * like, collect and download requests to that host. Choosing a video reports a play action, raises
 * its play count, hands it to the shared video cache, points the loader at its id and refreshes.
 * Each result replaces the whole list and scrolls it back to the top. Status, progress and speed
 * events from download tasks are forwarded to the adapter.
 */
package cn.veldatia.gcw.fragments;

import android.os.Bundle;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.VideoPlayActivityNew;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.RelatedPageManager;
import cn.veldatia.gcw.network.business.VideoActionReporter;
import cn.veldatia.gcw.util.VideoCache;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;
import cn.veldatia.gcw.view.adapter.VideoPlayAdapter;

import com.android.volley.VolleyError;
import com.qihoo.download.DownloadTask;
import com.qihoo.download.TaskScheduler;

import java.util.List;

public class RelatedVideoFragmentNew extends BaseListFragment<DanceVideo> implements DataListener<java.util.List<DanceVideo>>,
        VideoPlayAdapter.VideoClickListener, TaskScheduler.TaskListener {

    private RelatedPageManager videoLoader;

    private VideoPlayAdapter videoAdapter;
    private VideoActionReporter statsReporter;
    /**
     * Id of the video chosen last; onLikeClicked reports its like against this id.
     */
    private int videoId;

    @Override
    protected LoadMoreAdapter<DanceVideo> createAdapter() {
        videoAdapter = new VideoPlayAdapter(getActivity());
        videoAdapter.setListener(this);
        return videoAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showState(STATE_LOADING);
        // The reporter is created here, so onVideoSelected and onLikeClicked can run only after
        // the activity has been created.
        statsReporter = new VideoActionReporter();
    }

    @Override
    protected void initLoader() {
        videoLoader = new RelatedPageManager(this);
    }

    public void onVideoSelected(DanceVideo video) {
        videoId = video.id;
        //统计
        statsReporter.reportVideoAction(videoId, "play");

        // The count is raised on the object itself before the object is passed to VideoCache and
        // the adapter.
        video.play_num++;
        VideoCache.getInstance().updateVideo(video);
        videoLoader.setVideoId(String.valueOf(video.id));
        videoLoader.refresh();
        videoAdapter.setVideo(video);
    }

    @Override
    protected void loadData() {
        videoLoader.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dance_team_detail;
    }

    @Override
    public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> data) {
        stopRefresh();
        hideLoading();
        // firstPage is ignored, so every result replaces the list and the view jumps back to the
        // first row.
        videoAdapter.updateData(true, data);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onError(VolleyError error) {
        stopRefresh();
        showRefreshError();
    }

    public void showRefreshError() {
        showState(STATE_ERROR);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Unlike the other lists, this shows the loading state whether loading starts or stops.
        showState(STATE_LOADING);
    }

    @Override
    public void onVideoClick(DanceVideo video) {
        // The cast requires the host to be a VideoPlayActivityNew.
        VideoPlayActivityNew videoActivity = (VideoPlayActivityNew) getActivity();
        videoActivity.playVideo(video);
    }

    public void onLikeClicked() {
        VideoPlayActivityNew activity = (VideoPlayActivityNew) getActivity();
        activity.onLikeClicked();
        statsReporter.reportVideoAction(videoId, "zan");
    }

    public void onPanelRequested() {
        VideoPlayActivityNew activity = (VideoPlayActivityNew) getActivity();
        activity.onCollectClicked();
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    public void onMoreRequested() {
        VideoPlayActivityNew activity = (VideoPlayActivityNew) getActivity();
        activity.onDownloadClicked();
    }

    @Override
    public void onStatusChanged(DownloadTask task) {
        // Status, progress and speed events all follow this same path to the adapter.
        videoAdapter.onDownloadStatusChanged(task);
    }

    @Override
    public void onProgress(DownloadTask task) {
        videoAdapter.onDownloadStatusChanged(task);
    }

    @Override
    public void onSpeedChanged(DownloadTask task) {
        videoAdapter.onDownloadStatusChanged(task);

    }

}
