/*
 * Base for the plain video lists. It holds the DanceVideo items, appends or replaces pages through
 * updateData, and binds each row with name, type badge, tags and cover, plus praise counts and
 * publish time as the subclass chooses. An empty list reports a loading state to loadListener
 * whenever the basic count is read. Row taps go through createItemClickListener, which subclasses
 * can replace. VideoListViewHolder keeps the fixed row views as fields and caches lookups of other
 * ids for subclasses such as HotRankAdapter.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.BaseListFragment;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.util.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoListAdapter extends LoadMoreAdapter<DanceVideo> {
    private ImageLoader imageLoader;
    private String titleText;
    private String subtitleText;

    public VideoListAdapter(Context context) {
        initContext(context);
        items = new ArrayList<>();
    }

    /**
     * With clear true the page replaces the items, otherwise it is appended. An empty page sets
     * noMoreData and leaves the items as they are; a non-empty one resets it.
     */
    public void updateData(boolean clear, List<DanceVideo> data) {
        if(items == null) {
            items = new ArrayList<>();
        }

        if(clear) {
            items.clear();
        }

        if(data.size() > 0) {
            noMoreData = false;
            items.addAll(data);
        } else {
            noMoreData = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the loading state when there are no items and hides it otherwise.
     */
    private void updateEmptyState() {
        if(items.size() <= 0) {
            loadListener.showLoading();
        } else {
            loadListener.hideLoading();
        }
    }

    @Override
    public int getBasicItemCount() {
        // Called through getItemCount whenever RecyclerView counts rows, so an empty list switches
        // the view to loading; this path never hides it.
        int count = super.getBasicItemCount();
        if(count <= 0) {
            loadListener.showLoading();
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.horizontal_video_item, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DanceVideo video = items.get(position);
        VideoListViewHolder videoHolder = (VideoListViewHolder) holder;
        videoHolder.itemView.setOnClickListener(createItemClickListener(video));

        videoHolder.nameText.setText(String.format(context.getString(R.string.song_name), video.song));
        // Only the two known types get a badge; other types hide it with INVISIBLE, keeping its
        // space, and the text is still set from getType.
        if (video.type == DanceVideo.ENJOY) {
            videoHolder.typeText.setVisibility(View.VISIBLE);
            videoHolder.typeText.setBackgroundResource(R.drawable.enjoy_horizontal);
            videoHolder.typeText.setTextColor(context.getResources().getColor(R.color.enjoy_bg));
        } else if (video.type == DanceVideo.TEACHING) {
            videoHolder.typeText.setVisibility(View.VISIBLE);
            videoHolder.typeText.setBackgroundResource(R.drawable.tech_horizontal);
            videoHolder.typeText.setTextColor(context.getResources().getColor(R.color.tech_bg));
        } else {
            videoHolder.typeText.setVisibility(View.INVISIBLE);
        }
        videoHolder.typeText.setText(video.getType());
        videoHolder.tagText.setText(String.format(context.getString(R.string.video_tag), video.tags));

        // GONE removes the section's space, so rows without it shrink.
        if (showPraiseInfo()) {
            videoHolder.praiseInfoLayout.setVisibility(View.VISIBLE);
            videoHolder.praiseText.setText(String.valueOf(video.zan_num));
            videoHolder.playText.setText(String.valueOf(video.play_num));
        } else {
            videoHolder.praiseInfoLayout.setVisibility(View.GONE);
        }

        if (showPublishTime()) {
            videoHolder.publishTimeText.setVisibility(View.VISIBLE);
            videoHolder.publishTimeText.setText(String.format(context.getString(R.string.publish_time),
                    video.publish_time));
        } else {
            videoHolder.publishTimeText.setVisibility(View.GONE);
        }

        // Fetched on first bind and kept for later rows.
        if(imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        imageLoader.displayImage(Config.toAbsoluteUrl(video.cover_link), videoHolder.coverImage);
    }

    class VideoListViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        /**
         * Holds views looked up by id for setViewBackground and setViewVisibility, so each id is
         * searched once per holder.
         */
        SparseArray<View> viewCache = new SparseArray<>();
        ImageView coverImage;
        TextView nameText, typeText, tagText;
        TextView praiseText, playText, publishTimeText;
        LinearLayout praiseInfoLayout;

        public VideoListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.download_preview_item);
            nameText = (TextView) itemView.findViewById(R.id.download_video_name);
            typeText = (TextView) itemView.findViewById(R.id.download_video_type);
            tagText = (TextView) itemView.findViewById(R.id.video_tag);
            praiseText = (TextView)itemView.findViewById(R.id.download_praise_number);
            playText = (TextView)itemView.findViewById(R.id.download_play_number);
            publishTimeText = (TextView) itemView.findViewById(R.id.video_publish_time);
            praiseInfoLayout = (LinearLayout) itemView.findViewById(R.id.video_play_prize_info);
        }

        /**
         * Finds the view on first use and caches it; later calls with the same id reuse it.
         */
        public void setViewBackground(int id, int resId) {
            View view = viewCache.get(id);
            if(view == null) {
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }
            view.setBackgroundResource(resId);
        }

        public void setViewVisibility(int id, int visibility) {
            View view = viewCache.get(id);
            if(view == null) {
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }
            view.setVisibility(visibility);
        }
    }

    /**
     * Subclasses can override this to change what a row tap does; the default opens the player for
     * the video.
     */
    protected View.OnClickListener createItemClickListener(DanceVideo video) {
        return new VideoOpenClickListener(this, video);
    }

    /**
     * Switches the list to the error state.
     */
    public void showRefreshError() {
        loadListener.showState(BaseListFragment.STATE_ERROR);
    }

    protected abstract boolean showPraiseInfo();

    protected abstract boolean showPublishTime();

}
