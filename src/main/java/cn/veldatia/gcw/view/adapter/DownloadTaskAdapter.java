/*
 * Lists the download tasks that the DownloadManager reports as in progress, one row per task. Each
 * row has a cover, title, size, progress bar, a speed or failure text with a running or stopped
 * icon, and a cancel button. Tapping a row toggles the task through TaskToggleListener, and the
 * cancel button goes through showCancelDialog and TaskConfirmListener. refreshAsync refetches the
 * tasks on a worker thread and swaps them in through handler, while throttledNotify limits how
 * often the whole list is redrawn.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.tools.FileUtils;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.view.widgets.SimpleDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTaskAdapter extends LoadMoreAdapter<DownloadTask> {
    /**
     * Takes the manager's current task list object as its own items; later refreshes clear and
     * refill that same object in place.
     */
    public DownloadTaskAdapter(Context context) {

        initContext(context);
        items = DownloadManager.getInstance(context).getDownloadingTasks();
        Logger.logDebug("mDatas.size:" + items.size());
        this.notifyDataSetChanged();
    }

    private long lastNotifyTime;
    // refreshes at most once per second
    public void throttledNotify() {
        // Guarded by notifyLock so that two callers cannot both pass the check. Because
        // lastNotifyTime starts at 0, the first call redraws; after a redraw at t, a call at t+500
        // ms is dropped and one at t+1200 ms redraws. Dropped calls are not replayed, and a call
        // exactly 1000 ms later is still dropped because the test is strictly greater.
        synchronized (notifyLock) {
            if (System.currentTimeMillis() - lastNotifyTime > 1000) {
                notifyDataSetChanged();
                lastNotifyTime = System.currentTimeMillis();
            }
        }
    }

    public void refreshAsync() {
        Logger.logDebug("notifyDatas");
        // The tasks are fetched on a worker thread and swapped into the list on the UI thread.
        new Thread(new RefreshTasksRunnable(this)).start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.downloading_video_item, parent, false);
        return new DownloadTaskHolder(view);
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DownloadTask task = items.get(position);
        final DanceVideo video = task.getDownloadInfo().getVideo();

        DownloadTaskHolder myholder = (DownloadTaskHolder) holder;
        myholder.root.setOnClickListener(new TaskToggleListener(this, task));
        Logger.logDebug("task is downloading:" + task.isDownloading());
        Drawable arrow = null;
        // Picks the icon drawn above the speed text: download_arrow while the task runs,
        // download_stop otherwise.
        if(task.isDownloading()) {
            arrow = context.getResources().getDrawable(R.drawable.download_arrow);
        }else {
            arrow = context.getResources().getDrawable(R.drawable.download_stop);
        }
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its minimum size first.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        myholder.speedText.setCompoundDrawables(null, arrow, null, null);
        myholder.videoName.setText(video.title);
        myholder.cancelButton.setOnClickListener(new TaskCancelListener(this, task));
        // The image loader singleton is fetched on the first bind and reused for later rows.
        if(imageLoader==null) {
            imageLoader = ImageLoader.getInstance();
        }
        imageLoader.displayImage(Config.toAbsoluteUrl(video.cover_link), myholder.preview);

        myholder.fileSize.setText(FileUtils.formatSize(task.getTotalSize()));
        // Progress is a percentage of bytes done: 25 MB started of 100 MB gives 100.0 * 25 / 100 =
        // 25. The float factor comes first, so the division is not done in integer arithmetic,
        // where 25 / 100 would give 0.
        myholder.progressBar.setProgress((int) (100.0F * task.getStartOffset() / task.getTotalSize()));
        // A failed task shows a fixed retry message instead of its speed.
        if (task.isFailed()) {
            myholder.speedText.setText("下载失败，请重试");
        } else {
            myholder.speedText.setText(FileUtils.formatSpeed(task.getSpeed()));
        }
    }

    /**
     * Confirming the dialog hands the task to TaskConfirmListener; dismissing it in any other way
     * leaves the task as it is.
     */
    void showCancelDialog(DownloadTask task) {
        new SimpleDialog.Builder(context)
                .setTitle("下载")
                .setContent("是否取消下载任务")
                .setConfirmListener(new TaskConfirmListener(this, task))
                .create().show();
    }

    class DownloadTaskHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView preview;
        TextView videoName;
        TextView cancelButton;
        TextView speedText;
        TextView fileSize;
        ProgressBar progressBar;

        public DownloadTaskHolder(View itemView) {
            super(itemView);
            root = itemView;
            preview = (ImageView) itemView.findViewById(R.id.download_preview_item);
            videoName = (TextView) itemView.findViewById(R.id.download_video_name);
            speedText = (TextView) itemView.findViewById(R.id.downloading_speed);
            fileSize = (TextView) itemView.findViewById(R.id.downloading_file_size);
            cancelButton = (TextView) itemView.findViewById(R.id.downloading_cancel);
            progressBar = (ProgressBar) itemView.findViewById(R.id.downloading_progress);
        }
    }


    /**
     * Created on the thread that builds the adapter and bound to that thread's Looper;
     * RefreshTasksRunnable posts list swaps here so they run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Used only as a monitor by throttledNotify; its numeric value is never read.
     */
    private AtomicInteger notifyLock = new AtomicInteger();
    private ImageLoader imageLoader;
}
