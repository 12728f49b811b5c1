/*
 * Drives a video play page: an info row for the current video (title, counts, uploader and the
 * like, collect and download buttons), followed by related videos from VideoListAdapter. setVideo
 * stores the video and fills the info row, but the row is only filled once RecyclerView has
 * created its holder; binding the info position fills it again. The three buttons share one
 * ActionClickListener, which changes this adapter's package-private flags and calls addPraise,
 * startDownload and updateDownloadButton. updateDownloadState works out the download state from
 * stored files and DownloadManager tasks, and onDownloadStatusChanged then keeps it current.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.download.VideoDownloadInfo;
import cn.veldatia.gcw.network.tools.FileUtils;
import cn.veldatia.gcw.network.tools.ImageOptions;
import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.database.FavoriteStore;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.util.PrefsHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayAdapter extends VideoListAdapter {

    private final int TYPE_INFO = 0;
    private final int TYPE_VIDEO = 1;
    /**
     * Download states held in downloadStatus and shown by updateDownloadButton.
     * ActionClickListener starts a download only from STATUS_IDLE.
     */
    static final int STATUS_IDLE = 0;
    static final int STATUS_LOADING = 1;
    static final int STATUS_DOWNLOADED = 2;
    static final int STATUS_FAILED = 3;
    /**
     * The one ActionClickListener shared by the like, collect and download buttons.
     */
    View.OnClickListener clickListener;
    VideoClickListener listener;
    DanceVideo video;
    /**
     * Set when the info holder is created; until then bindVideoInfo returns without doing
     * anything.
     */
    private VideoInfoViewHolder infoHolder;
    /**
     * Created on first use by updateLikeState or ActionClickListener. It stores the liked flag
     * under each video's key.
     */
    PrefsHelper likeStore;
    boolean collected = false;
    boolean liked = false;
    /**
     * The download button of the current info holder, set in bindVideoInfo. While it is null,
     * updateDownloadButton and setThrottledText skip the UI.
     */
    private TextView downloadButtonView = null;
    /**
     * Time in milliseconds of the last accepted speed text, used for the one-second throttle.
     */
    private long lastSpeedTextTime = 0;
    int downloadStatus;
    private ImageLoader avatarLoader;
    /**
     * Rebuilt for the current video on each updateDownloadState. startDownload persists it, and
     * onDownloadStatusChanged compares events against it.
     */
    private DownloadTask downloadTask;

    public VideoPlayAdapter(Context context) {
        super(context);
        clickListener = new ActionClickListener(this);
        avatarLoader = ImageLoader.getInstance();
        items = new ArrayList<DanceVideo>();
    }

    public void setListener(VideoClickListener listener) {
        this.listener = listener;
    }

    public void setVideo(DanceVideo video) {
        this.video = video;
        bindVideoInfo();
    }


    @Override
    protected View.OnClickListener createItemClickListener(DanceVideo video) {
        return new VideoItemClickListener(this, video);

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_INFO) {
            return createInfoViewHolder(viewGroup, i);
        }
        return super.onCreateBasicViewHolder(viewGroup, i);
    }

    private RecyclerView.ViewHolder createInfoViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // turned into layout params here.
        View infoView = inflater.inflate(R.layout.video_play_info_item, null, false);
        infoHolder = new VideoInfoViewHolder(infoView);
        return infoHolder;
    }

    /**
     * Adds one item for the info row to the superclass count.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * Returns TYPE_INFO at position 0 when there is no header, or at position 1 when there is one,
     * and TYPE_VIDEO elsewhere. For example, without a header position 0 is the info row and
     * position 3 is a video.
     */
    @Override
    public int getBasicItemType(int position) {
        if (hasHeader() || position != 0) {
            if (!hasHeader() || position != 1) {
                return TYPE_VIDEO;
            }
        }
        return TYPE_INFO;
    }

    /**
     * Turns off loading of further pages for the related list.
     */
    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Logger.logDebug("type:" + getBasicItemType(i));
        if (getBasicItemType(i) == TYPE_INFO) {
            bindInfo(viewHolder, i);
        } else {
            // Video positions are shifted by one for the info row, so basic position 2 binds
            // related video 1.
            super.onBindBasicViewHolder(viewHolder, i - 1);
        }
    }

    protected boolean isExtraViewEnabled() {
        return true;
    }

    @Override
    protected boolean showPraiseInfo() {
        return true;
    }

    @Override
    protected boolean showPublishTime() {
        return false;
    }

    /**
     * The holder and position are not used; the row is refilled from the current video through
     * infoHolder when a video is set.
     */
    private void bindInfo(final RecyclerView.ViewHolder viewHolder, final int i) {
        if (video != null) {
            bindVideoInfo();
        }

    }


    /**
     * The collected flag comes from FavoriteStore by video id, so ActionClickListener's collect
     * branch sees the stored state after each rebind.
     */
    private void updateCollectState(TextView collectionButton) {
        collected = FavoriteStore.exists(video.id);
        if (collected) {
            setDrawableTop(R.drawable.collectioned,collectionButton);
            collectionButton.setText(R.string.collected);
        } else {
            setDrawableTop(R.drawable.collection,collectionButton);
            collectionButton.setText(R.string.collecte);
        }
    }

    /**
     * liked comes from the boolean stored under the video's key, and the button's icon and text
     * follow it.
     */
    private void updateLikeState(TextView likeBtn) {
        if (likeStore == null) {
            likeStore = new PrefsHelper(context);
        }

        liked = likeStore.getBoolean(video.getVideoKey());
        Logger.logDebug("isLiked:" + liked);
        if (liked) {
            setDrawableTop(R.drawable.liked, likeBtn);
            likeBtn.setText(R.string.liked);
        } else {
            setDrawableTop(R.drawable.like, likeBtn);
            likeBtn.setText(R.string.like);
        }
    }

    /**
     * Increments the praise count on the shared DanceVideo object and refills the row so that the
     * new count shows. ActionClickListener calls this before it stores the like.
     */
    final void addPraise() {

        video.zan_num = video.zan_num + 1;
        this.bindVideoInfo();
    }

    /**
     * Needs both a video and a created info holder; if either is missing it does nothing, so
     * calling setVideo before the holder exists only stores the video. Each call rebinds the
     * listeners, reloads the avatar and recomputes the collect, like and download state.
     */
    private void bindVideoInfo() {
        if (video == null) {
            return;
        }
        if (infoHolder == null) {
            return;
        }

        infoHolder.titleView.setText(video.src_title);
        infoHolder.praiseView.setText(String.valueOf(video.zan_num));
        infoHolder.playView.setText(String.valueOf(video.play_num));

        infoHolder.likeButton.setOnClickListener(clickListener);
        infoHolder.collectButton.setOnClickListener(clickListener);
        infoHolder.downloadButton.setOnClickListener(clickListener);

        infoHolder.usernameView.setText(video.username);
        avatarLoader.displayImage(video.usericon, infoHolder.headIcon, ImageOptions.buildOptions(R.drawable.head_icon));
        infoHolder.headIcon.setOnClickListener(new NoOpClickListener(this));

        updateCollectState(infoHolder.collectButton);
        updateLikeState(infoHolder.likeButton);
        // Stored before updateDownloadState runs, so that updateDownloadButton and later speed
        // updates can reach the button.
        downloadButtonView = infoHolder.downloadButton;
        updateDownloadState(infoHolder.downloadButton);
    }

    private void updateDownloadState(TextView downloadBtn) {
        // Builds a fresh task for the current video on every call, replacing the task from the
        // previous bind. containsTask and findVideoTask then look for a matching task in the
        // manager.
        downloadTask = DownloadManager.getInstance(context)
                .createTask(new VideoDownloadInfo(video), context);
        List<com.qihoo.download.DownloadTask> completeList = DownloadManager
                .getInstance(context).getPendingTasks();
        bindDownloadList("Downloaded", completeList);

        List<com.qihoo.download.DownloadTask> downloadingList = DownloadManager
                .getInstance(context).getAllTasks();
        bindDownloadList("Downloading", downloadingList);

        // The checks run in order: a stored file for the video id means downloaded; otherwise a
        // task known to the manager decides between idle, failed and loading; anything else is
        // idle.
        if(DownloadItemTools.hasGcwFile(String.valueOf(video.id))){
            downloadStatus = STATUS_DOWNLOADED;
        }else if(DownloadManager.getInstance(context).containsTask(downloadTask)){
            DownloadTask runningTask = DownloadManager.getInstance(context).findVideoTask(downloadTask);
            // A task that is missing, finished or deleted is dropped from both lists and shown
            // as idle, so it can be downloaded again.
            if(runningTask == null || runningTask.isFinished() || runningTask.isDeleted()){
                downloadStatus = STATUS_IDLE;
                //移除任务
                DownloadManager.getInstance(context).getPendingTasks().remove(runningTask);
                DownloadManager.getInstance(context).getAllTasks().remove(runningTask);
            } else if(runningTask.isFailed()){
                downloadStatus = STATUS_FAILED;
            } else{
                downloadStatus = STATUS_LOADING;
            }
        }else {
            downloadStatus = STATUS_IDLE;
        }
        Logger.logDebug("currentStatus:" + downloadStatus);
        updateDownloadButton();
    }


    private void bindDownloadList(String label, List<com.qihoo.download.DownloadTask> tasks) {
    }

    /**
     * Maps downloadStatus to an icon and text; the failed state reuses the idle icon with the
     * failure text. An unknown value, or a null button, changes nothing.
     */
    final void updateDownloadButton() {
        if (downloadButtonView != null) {
            switch (downloadStatus) {
                case STATUS_IDLE:
                    setDrawableTop(R.drawable.play_page_download,downloadButtonView);
                    downloadButtonView.setText(R.string.download);
                    break;
                case STATUS_LOADING:
                    setDrawableTop(R.drawable.downloading,downloadButtonView);
                    downloadButtonView.setText(R.string.downloading);
                    break;
                case STATUS_DOWNLOADED:
                    setDrawableTop(R.drawable.downloaded,downloadButtonView);
                    downloadButtonView.setText(R.string.downloaded);
                    break;
                case STATUS_FAILED:
                    setDrawableTop(R.drawable.play_page_download,downloadButtonView);
                    downloadButtonView.setText(R.string.download_fail);
                    break;
            }
        }
    }

    /**
     * Passes the current task to DownloadManager.persistTask and then starts all tasks.
     * updateDownloadState must have built downloadTask first.
     */
    final void startDownload() {
        DownloadManager.getInstance(context).persistTask(context, downloadTask);
        DownloadManager.getInstance(context).startAll();
    }

    /**
     * Puts the drawable above the text of the view, which must be a TextView. setBounds is
     * required because setCompoundDrawables draws nothing for a drawable without bounds; here the
     * bounds come from the drawable's minimum size.
     */
    void setDrawableTop(int imageId,View view){
        Drawable drawable = context.getResources().getDrawable(imageId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView)view).setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * Only events for this page's task are handled; failure is checked before finish, and any other
     * state shows the transfer speed.
     */
    public void onDownloadStatusChanged(com.qihoo.download.DownloadTask task) {
        // A null downloadTask ignores every event, and matching relies on the task's equals.
        if (downloadTask != null && downloadTask.equals(task)) {
            if (task.isFailed()) {
                downloadStatus = STATUS_FAILED;
                updateDownloadButton();
            } else if (task.isFinished()) {
                downloadStatus = STATUS_DOWNLOADED;
                updateDownloadButton();
            } else {
                // 只读取速度
                setThrottledText(FileUtils.formatSpeed(task.getSpeed()));
            }
        }
    }
    /**
     * Sets the button text at most once per second; calls in between are dropped, not queued.
     */
    private void setThrottledText(String text) {
        if (downloadButtonView != null && tryRefreshThrottle()) {
            downloadButtonView.setText(text);
        }
    }

    /**
     * Accepts a call and records the time only when more than 1000 ms have passed since the last
     * accepted call. For example, after an accepted call at 5000, a call at 5800 is refused and a
     * call at 6001 is accepted. Because lastSpeedTextTime starts at 0, the first call passes.
     */
    private boolean tryRefreshThrottle() {
        if (System.currentTimeMillis() - lastSpeedTextTime > 1000) {
            lastSpeedTextTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Receives taps on related-video rows through VideoItemClickListener.
     */
    public interface VideoClickListener {
        public void onVideoClick(DanceVideo video);
    }

    /**
     * Holder for the info row. Its like, collect and download ids are the ones ActionClickListener
     * switches on.
     */
    class VideoInfoViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView titleView;
        TextView praiseView;
        TextView playView;
        TextView likeButton;
        TextView collectButton;
        TextView downloadButton;
        ImageView headIcon;
        TextView usernameView;

        public VideoInfoViewHolder(View v) {
            super(v);
            root = v;
            titleView = (TextView) v.findViewById(R.id.video_name);
            praiseView = (TextView) v.findViewById(R.id.video_praise_number);
            playView = (TextView) v.findViewById(R.id.video_play_number);
            likeButton = (TextView) v.findViewById(R.id.like_btn);
            collectButton = (TextView) v.findViewById(R.id.colletion_btn);
            downloadButton = (TextView) v.findViewById(R.id.download_btn);
            usernameView = (TextView) v.findViewById(R.id.video_play_username);
            headIcon = (ImageView) v.findViewById(R.id.star_head_icon);
        }
    }
}
