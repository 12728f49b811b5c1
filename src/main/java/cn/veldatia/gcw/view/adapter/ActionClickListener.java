/*
 * Handles taps on the like, collect and download buttons of a VideoPlayAdapter's info row by
 * reading and writing that adapter's package-private state (liked, collected, downloadStatus,
 * likeStore, video) directly. Each branch first checks the adapter's flag and shows a toast if the
 * action was already taken. Otherwise it performs the action, updates the tapped button's icon and
 * text, calls the adapter's loadListener cast to RelatedVideoFragmentNew, and sets the flag so
 * that a second tap only shows a toast. The cast throws ClassCastException if loadListener is not
 * that fragment.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.database.FavoriteStore;
import cn.veldatia.gcw.fragments.RelatedVideoFragmentNew;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.util.VideoCache;

class ActionClickListener implements View.OnClickListener {
    final VideoPlayAdapter owner;

    ActionClickListener(VideoPlayAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View view) {

        // The view id picks the action; VideoPlayAdapter registers this one listener on all three
        // buttons in bindVideoInfo.
        switch (view.getId()) {

            case R.id.like_btn:
                if (owner.liked) {
                    ToastUtil.showToast(owner.context, "已经赞过了喔");
                } else {
                    // addPraise refills the whole info row, which rereads the un-liked state from
                    // likeStore, so the liked icon and text must be set after it.
                    owner.addPraise();
                    // the new count goes to the lists and the stored favourite, as the play count does
                    VideoCache.getInstance().updateVideo(owner.video);
                    owner.setDrawableTop(R.drawable.liked, view);
                    ((TextView) view).setText(R.string.liked);
                    ((RelatedVideoFragmentNew) owner.loadListener).onLikeClicked();
                    // likeStore is created lazily here, as it is in updateLikeState, so whichever
                    // runs first creates it.
                    if (owner.likeStore == null) {
                        owner.likeStore = new PrefsHelper(owner.context);
                    }
                    // The stored key keeps the button liked on later rebinds, because
                    // updateLikeState reads liked from this same key.
                    owner.likeStore.putBoolean(owner.video.getVideoKey(), true);
                    owner.liked = true;
                }
                break;
            case R.id.colletion_btn:
                if (owner.collected) {
                    ToastUtil.showToast(owner.context, "已经收藏过了");
                } else {
                    // The video is stored first; updateCollectState later reads the collected
                    // state back from FavoriteStore by video id.
                    FavoriteStore.save(owner.video);
                    owner.setDrawableTop(R.drawable.collectioned, view);
                    ((RelatedVideoFragmentNew) owner.loadListener).onPanelRequested();
                    ((TextView) view).setText(R.string.favorited);
                    owner.collected = true;
                }
                break;
            case R.id.download_btn:
                // Only the idle state starts a download; STATUS_FAILED matches none of the
                // branches, so a tap in that state does nothing.
                if (owner.downloadStatus == VideoPlayAdapter.STATUS_IDLE) {
                    owner.startDownload();
                    DownloadManager.getInstance(owner.context).startAll();
                    ((RelatedVideoFragmentNew) owner.loadListener).onMoreRequested();
                    // The status becomes loading right after the start so that repeated taps only
                    // toast; updateDownloadButton then swaps the icon and text.
                    owner.downloadStatus = VideoPlayAdapter.STATUS_LOADING;
                    owner.updateDownloadButton();
                } else if (owner.downloadStatus == VideoPlayAdapter.STATUS_LOADING) {
                    ToastUtil.showToast(owner.context, "已经在添加到下载列表了");
                } else if (owner.downloadStatus == VideoPlayAdapter.STATUS_DOWNLOADED) {
                    ToastUtil.showToast(owner.context, "已经下载过了");
                }
                break;
            default:
                break;
        }
    }
}
