/*
 * Lists the videos whose downloads have completed, each row showing the size of its downloaded
 * files. ReloadRunnable reads them from DownloadItemTools on a worker thread, and NotifyRunnable
 * swaps them in. While the DownloadManager reports running downloads and the list is not in
 * selection mode, a header row shows how many are running and their speed, and tapping it opens
 * DownloadingVideoActivity. deleteSelected removes the chosen videos' tasks and files, then
 * reloads the list from storage.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.download.VideoDownloadInfo;
import cn.veldatia.gcw.network.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends SelectableVideoAdapter {

    public DownloadingAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData() {
        // Makes sure a list exists before the background read, since NotifyRunnable clears and
        // refills this list object rather than replacing it.
        if (items == null)
            items = new ArrayList<DanceVideo>();
        new Thread(new ReloadRunnable(this)).start();
    }


    @Override
    protected void bindVideo(VideoViewHolder holder, DanceVideo video) {
        // The text goes into the view that createInfoView gives the downloaded_file_size id; the
        // file length is looked up by the video's id as a string.
        holder.setCustomText(R.id.downloaded_file_size, FileUtils.formatSize(DownloadItemTools.getFileLength(String.valueOf(video.id))));
    }

    @Override
    protected View createInfoView() {
        // Built in code and given a fixed id so bindVideo can find it again in each row;
        // setTextSize(12) is in scaled pixels.
        TextView text = new TextView(context);
        text.setTextSize(12);
        text.setTextColor(context.getResources().getColor(R.color.light_black));
        text.setId(R.id.downloaded_file_size);
        return text;
    }

    @Override
    public void deleteSelected() {
        // Selected videos are gathered as objects before anything is removed, because removing by
        // index one at a time would shift the later positions. removeAll then drops every element
        // equal to a selected video.
        List<DanceVideo> deleted = new ArrayList<>();
        for (Integer position : selectedPositions) {
            deleted.add(items.get(position));
        }
        items.removeAll(deleted);
        for (DanceVideo video : deleted) {
            // A task is rebuilt from the video and passed through findCachedTask, and removeTask
            // receives the task that lookup returns.
            DownloadTask task = DownloadManager.getInstance(context).createTask(new VideoDownloadInfo(video), context);
            task = DownloadManager.getInstance(context).findCachedTask(task);
            DownloadManager.getInstance(context).removeTask(task);
            DownloadItemTools.deleteTaskFiles(String.valueOf(video.id));
        }
        // The selection is cleared and reported empty before the reload, since the old positions
        // no longer match the list.
        selectedPositions.clear();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions);
        }
        loadData();
    }

    public void setActive(boolean active) {
        this.downloadActive = active;
    }

    /**
     * hasHeader calls this on every check, so the running count, rather than a value passed to
     * setActive, decides the header.
     */
    public void refreshActive() {
        DownloadManager dm = DownloadManager.getInstance(context);
        this.downloadActive = dm.getRunningCount() > 0;
    }


    private long pollInterval = 1;
    private boolean downloadActive = false;


    @Override
    public int getBasicItemCount() {
        // Counting rows also drives the fragment's loading indicator: it is hidden when there are
        // rows or a header, and shown for an empty list with no header. loadListener must be set
        // before the RecyclerView first asks for the count.
        if (super.getBasicItemCount() > 0 || hasHeader()) {
            loadListener.hideLoading();
        } else {
            loadListener.showLoading();
        }
        return super.getBasicItemCount();
    }

    @Override
    public boolean hasHeader() {
        refreshActive();

        // For example, with two running downloads the header shows until selection mode starts;
        // with none running it does not show.
        return downloadActive && !selectionMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new DownloadingHolder(inflater.inflate(R.layout.downloading_total_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadingHolder myholder = (DownloadingHolder) holder;
        DownloadManager dm = DownloadManager.getInstance(context);
        // The downloading_numbers format string receives the running count.
        myholder.numberText.setText(String.format(context.getString(R.string.downloading_numbers), dm.getRunningCount()));
        // The header shows the summed speed of the manager's tasks.
        myholder.speedText.setText(String.valueOf(FileUtils.formatSpeed(dm.getTotalSpeed())));
        myholder.root.setOnClickListener(new DownloadingClickListener(this));
    }


    class DownloadingHolder extends RecyclerView.ViewHolder {

        View root;
        TextView numberText;
        TextView speedText;

        public DownloadingHolder(View itemView) {
            super(itemView);
            root = itemView;
            numberText = (TextView) itemView.findViewById(R.id.downloading_number);
            speedText = (TextView) itemView.findViewById(R.id.downloading_speed);
        }
    }
}
